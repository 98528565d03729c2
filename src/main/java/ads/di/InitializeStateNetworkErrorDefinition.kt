/*
 * Builds an InitializeStateNetworkError for Koin and resolves its single constructor dependency
 * from the invoking scope.
 */
package ads.di

import com.unity3d.services.core.domain.task.InitializeStateNetworkError
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeStateNetworkErrorDefinition : (Scope, ParametersHolder) -> InitializeStateNetworkError {
    override operator fun invoke(scope: Scope, params: ParametersHolder): InitializeStateNetworkError {
        return InitializeStateNetworkError(
            scope.get(),
        )
    }

    companion object {
        /**
         * One stateless instance is enough, because invoke reads only its arguments and keeps
         * nothing.
         */
        val instance: InitializeStateNetworkErrorDefinition = InitializeStateNetworkErrorDefinition()
    }
}
