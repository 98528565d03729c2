/*
 * Builds the GL info DataStore by passing three values to KoinModule.glInfoDataStore: the Android
 * Context, the io_dispatcher dispatcher and the d_2 instance qualified as glinfo.
 */
package ads.di

import android.content.Context
import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import w.d_2

/**
 * Returns DataStore<*>, so this definition does not fix the stored element type.
 */
class GlInfoDataStoreDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {
    fun create(scope: Scope, parametersHolder: ParametersHolder): DataStore<*> {
        return module.glInfoDataStore(
            scope.get(Context::class, null, null),
            scope.get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            scope.get(d_2::class, StringQualifier("glinfo"), null)
        )
    }

    /**
     * Forwards to create, so the parameters holder has no effect.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DataStore<*> =
        create(scope, parametersHolder)
}
