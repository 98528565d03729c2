/*
 * Creates a GetDiagnosticEventRequest for Koin from one dependency resolved by type from the
 * calling scope; if no matching definition exists, Koin's get throws and no object is built.
 */
package ads.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DiagnosticEventRequestFactory private constructor() : (Scope, ParametersHolder) -> GetDiagnosticEventRequest {

    companion object {
        val instance = DiagnosticEventRequestFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest = com.unity3d.ads.core.domain.events.GetDiagnosticEventRequest(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): GetDiagnosticEventRequest = create(scope, params)
}
