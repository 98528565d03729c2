/*
 * Creates a fresh InMemoryTokenStorage without consulting the scope or parameters, since it takes
 * no dependencies.
 */
package ads.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InMemoryTokenStorageDefinition {
    val create: Scope.(ParametersHolder) -> InMemoryTokenStorage = {
        InMemoryTokenStorage()
    }
}
