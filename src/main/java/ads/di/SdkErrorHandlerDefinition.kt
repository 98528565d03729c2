package ads.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.SDKErrorHandler
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import p8.c_2
import x6.h0_2

/**
 * The handler takes the "io_dispatcher" dispatcher first. The other three arguments have no
 * qualifier and must keep this order.
 */
object SdkErrorHandlerDefinition {
    val create: r8.a_2.(o8.a_2) -> SDKErrorHandler = {
        SDKErrorHandler(
            e(h0_2::class, c_2("io_dispatcher"), null),
            e(AlternativeFlowReader::class, null, null),
            e(SendDiagnosticEvent::class, null, null),
            e(SDKMetricsSender::class, null, null)
        )
    }
}
