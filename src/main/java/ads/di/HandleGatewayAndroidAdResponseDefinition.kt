package ads.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.ExecuteAdViewerRequest
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.HandleGatewayAndroidAdResponse
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import p8.c_2
import x6.h0_2

/**
 * Fourteen arguments are passed positionally in the constructor's order. Only the dispatcher
 * carries a qualifier, "default_dispatcher", so every other dependency is requested by type alone.
 */
object HandleGatewayAndroidAdResponseDefinition {
    /**
     * Each call builds a new HandleGatewayAndroidAdResponse from freshly requested dependencies.
     */
    val create: r8.a_2.(o8.a_2) -> HandleGatewayAndroidAdResponse = {
        HandleGatewayAndroidAdResponse(
            e(AdRepository::class, null, null),
            e(AndroidGetWebViewContainerUseCase::class, null, null),
            e(GetWebViewBridgeUseCase::class, null, null),
            e(h0_2::class, c_2("default_dispatcher"), null),
            e(DeviceInfoRepository::class, null, null),
            e(HandleInvocationsFromAdViewer::class, null, null),
            e(SessionRepository::class, null, null),
            e(CampaignRepository::class, null, null),
            e(ExecuteAdViewerRequest::class, null, null),
            e(SendDiagnosticEvent::class, null, null),
            e(GetOperativeEventApi::class, null, null),
            e(GetLatestWebViewConfiguration::class, null, null),
            e(AdPlayerScope::class, null, null),
            e(OpenMeasurementRepository::class, null, null)
        )
    }
}
