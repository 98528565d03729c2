package ads.di

import com.unity3d.services.core.di.KoinModule
import o8.ParametersHolder
import p8.StringQualifier
import r8.Scope
import w.DataStore

internal class WebViewConfigurationDataStoreFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {

    /**
     * The dispatcher comes from the "io_dispatcher" binding. The other argument is the unqualified
     * binding for its parameter type.
     */
    fun create(scope: Scope, params: ParametersHolder): DataStore<*> = module.webViewConfigurationDataStore(
        scope.get(),
        scope.get(StringQualifier("io_dispatcher"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
