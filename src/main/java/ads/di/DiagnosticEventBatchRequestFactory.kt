/*
 * Creates a GetDiagnosticEventBatchRequest for Koin; its constructor takes no arguments, so
 * nothing is looked up in the scope.
 */
package ads.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DiagnosticEventBatchRequestFactory private constructor() : (Scope, ParametersHolder) -> GetDiagnosticEventBatchRequest {

    companion object {
        val instance = DiagnosticEventBatchRequestFactory()
    }

    /**
     * A new object is built on each call, and whether Koin reuses it depends on how the definition
     * is registered.
     */
    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest = com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest()

    override fun invoke(scope: Scope, params: ParametersHolder): GetDiagnosticEventBatchRequest = create(scope, params)
}
