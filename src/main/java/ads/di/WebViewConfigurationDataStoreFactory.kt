/*
 * Produces a DataStore for Koin from the module's webViewConfigurationDataStore, given one
 * type-resolved dependency and the io_dispatcher definition; each factory object keeps the
 * KoinModule passed to its constructor.
 */
package ads.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class WebViewConfigurationDataStoreFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {

    fun create(scope: Scope, params: ParametersHolder): DataStore<*> = module.webViewConfigurationDataStore(
        scope.get(),
        scope.get(StringQualifier("io_dispatcher"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
