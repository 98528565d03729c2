/*
 * Supplies a DataStore by delegating to the KoinModule's universalRequestDataStore with one
 * unqualified dependency and the one named "io_dispatcher".
 */
package ads.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class UniversalRequestDataStoreDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> {
        // The second argument is chosen by its qualifier name, not by type alone, so that name
        // must be registered.
        return module.universalRequestDataStore(scope.get(), scope.get(named("io_dispatcher")))
    }
}
