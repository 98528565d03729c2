/*
 * Builds a ConfigFileFromLocalStorage for Koin and injects the one dependency the scope resolves
 * for its constructor parameter.
 */
package ads.di

import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConfigFileFromLocalStorageDefinition : (Scope, ParametersHolder) -> ConfigFileFromLocalStorage {
    override operator fun invoke(scope: Scope, params: ParametersHolder): ConfigFileFromLocalStorage {
        return ConfigFileFromLocalStorage(
            scope.get(),
        )
    }

    companion object {
        /**
         * The class is stateless, so one shared instance can be reused wherever this definition is
         * registered.
         */
        val instance: ConfigFileFromLocalStorageDefinition = ConfigFileFromLocalStorageDefinition()
    }
}
