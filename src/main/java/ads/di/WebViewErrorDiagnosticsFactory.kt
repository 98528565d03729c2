/*
 * Creates an AndroidSendWebViewClientErrorDiagnostics for Koin from one dependency resolved by
 * type from the calling scope; because the class implements Koin's definition function type, the
 * shared instance itself serves as the definition.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WebViewErrorDiagnosticsFactory private constructor() : (Scope, ParametersHolder) -> AndroidSendWebViewClientErrorDiagnostics {

    companion object {
        val instance = WebViewErrorDiagnosticsFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics = com.unity3d.ads.core.domain.AndroidSendWebViewClientErrorDiagnostics(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidSendWebViewClientErrorDiagnostics = create(scope, params)
}
