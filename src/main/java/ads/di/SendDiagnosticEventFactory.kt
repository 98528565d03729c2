/*
 * Creates an AndroidSendDiagnosticEvent for Koin whose two constructor arguments are resolved by
 * type from the calling scope; a missing definition makes Koin's get throw before construction.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SendDiagnosticEventFactory private constructor() : (Scope, ParametersHolder) -> AndroidSendDiagnosticEvent {

    companion object {
        val instance = SendDiagnosticEventFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent = com.unity3d.ads.core.domain.AndroidSendDiagnosticEvent(
        scope.get(),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidSendDiagnosticEvent = create(scope, params)
}
