/*
 * Builds the SDKErrorHandler from the io_dispatcher dispatcher, the AlternativeFlowReader, the
 * diagnostic event sender and the SDK metrics sender, all resolved from the current scope.
 */
package ads.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object SdkErrorHandlerDefinition {
    /**
     * Only the dispatcher needs a qualifier; the other three resolve by type alone, in constructor
     * order.
     */
    val create: Scope.(ParametersHolder) -> SDKErrorHandler = {
        SDKErrorHandler(
            get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            get(AlternativeFlowReader::class, null, null),
            get(SendDiagnosticEvent::class, null, null),
            get(SDKMetricsSender::class, null, null)
        )
    }
}
