package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import p8.c_2
import w.f_2

/**
 * Can be used directly as a two-argument factory. invoke forwards to create, which wraps the
 * "auid.pb" data store.
 */
class AuidDataSourceDefinition(private val module: KoinModule) : (r8.a_2, o8.a_2) -> ByteStringDataSource {
    fun create(scope: r8.a_2, parametersHolder: o8.a_2): ByteStringDataSource {
        return module.auidDataStore(scope.e(f_2::class, c_2("auid.pb"), null))
    }

    override fun invoke(scope: r8.a_2, parametersHolder: o8.a_2): ByteStringDataSource =
        create(scope, parametersHolder)
}
