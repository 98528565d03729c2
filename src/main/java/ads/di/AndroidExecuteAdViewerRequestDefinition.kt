package ads.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient
import p8.c_2
import x6.h0_2

/**
 * Ad viewer requests get the "io_dispatcher" dispatcher and an HttpClient, in that order.
 */
object AndroidExecuteAdViewerRequestDefinition {
    val create: r8.a_2.(o8.a_2) -> AndroidExecuteAdViewerRequest = {
        AndroidExecuteAdViewerRequest(
            e(h0_2::class, c_2("io_dispatcher"), null),
            e(HttpClient::class, null, null)
        )
    }
}
