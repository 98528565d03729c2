/*
 * Creates the native configuration DataStore by handing the Android Context and the io_dispatcher
 * binding from the Koin scope to the KoinModule's factory method.
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class NativeConfigurationDataStoreDefinition(private val module: KoinModule){
    fun createNativeConfigurationDataStore(scope: Scope, parameters: ParametersHolder): androidx.datastore.core.DataStore<*> {
        val androidContext: android.content.Context = scope.get()
        // Resolved under io_dispatcher and passed as the dispatcher argument to the module.
        val defaultDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("io_dispatcher"))
        return module.nativeConfigurationDataStore(androidContext, defaultDispatcher)
    }
}
