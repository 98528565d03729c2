/*
 * Creates an InitializeStateComplete for Koin from one dependency that the calling scope resolves
 * by type; Koin can call the shared instance directly because the class implements the (Scope,
 * ParametersHolder) function type.
 */
package ads.di

import com.unity3d.services.core.domain.task.InitializeStateComplete
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateCompleteFactory private constructor() : (Scope, ParametersHolder) -> InitializeStateComplete {

    companion object {
        val instance = InitializeStateCompleteFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.services.core.domain.task.InitializeStateComplete = com.unity3d.services.core.domain.task.InitializeStateComplete(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeStateComplete = create(scope, params)
}
