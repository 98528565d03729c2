/*
 * Builds a HandleInvocationsFromAdViewer for Koin with an empty constructor call and takes nothing
 * from the scope.
 */
package ads.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HandleInvocationsFromAdViewerDefinition : (Scope, ParametersHolder) -> HandleInvocationsFromAdViewer {
    override operator fun invoke(scope: Scope, params: ParametersHolder): HandleInvocationsFromAdViewer {
        return HandleInvocationsFromAdViewer(
        )
    }

    companion object {
        /**
         * A shared instance is enough because the class keeps no state between invocations.
         */
        val instance: HandleInvocationsFromAdViewerDefinition = HandleInvocationsFromAdViewerDefinition()
    }
}
