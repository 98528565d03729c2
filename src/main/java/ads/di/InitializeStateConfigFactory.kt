/*
 * Creates an InitializeStateConfig for Koin whose two constructor arguments are resolved by type,
 * in order, from the calling scope; no qualifier is used, so each takes the default definition for
 * its type.
 */
package ads.di

import com.unity3d.services.core.domain.task.InitializeStateConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateConfigFactory private constructor() : (Scope, ParametersHolder) -> InitializeStateConfig {

    companion object {
        val instance = InitializeStateConfigFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.services.core.domain.task.InitializeStateConfig = com.unity3d.services.core.domain.task.InitializeStateConfig(
        scope.get(),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateConfig = create(scope, params)
}
