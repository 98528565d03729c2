package ads.di

import android.content.Context
import com.unity3d.services.core.di.KoinModule
import p8.c_2
import w.d_2
import w.f_2
import x6.h0_2

/**
 * Can be used as a two-argument factory; invoke forwards to create. The store gets Context, the
 * "io_dispatcher" dispatcher and the "glinfo" dependency, in that order.
 */
class GlInfoDataStoreDefinition(private val module: KoinModule) : (r8.a_2, o8.a_2) -> f_2<*> {
    fun create(scope: r8.a_2, parametersHolder: o8.a_2): f_2<*> {
        return module.glInfoDataStore(
            scope.e(Context::class, null, null),
            scope.e(h0_2::class, c_2("io_dispatcher"), null),
            scope.e(d_2::class, c_2("glinfo"), null)
        )
    }

    override fun invoke(scope: r8.a_2, parametersHolder: o8.a_2): f_2<*> =
        create(scope, parametersHolder)
}
