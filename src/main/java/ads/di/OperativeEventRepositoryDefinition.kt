/*
 * Creates an OperativeEventRepository through its no-argument constructor; neither the scope nor
 * the parameters holder is used.
 */
package ads.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OperativeEventRepositoryDefinition {
    val create: Scope.(ParametersHolder) -> OperativeEventRepository = {
        OperativeEventRepository()
    }
}
