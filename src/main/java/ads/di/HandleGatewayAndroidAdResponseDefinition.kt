/*
 * Constructs HandleGatewayAndroidAdResponse from fourteen dependencies resolved in the current
 * scope. These cover the ad, device info, session, campaign and open measurement repositories, and
 * the web view container and bridge use cases. They also include ad viewer invocation handling and
 * requests, diagnostics, the operative event API, the latest web view configuration and the
 * AdPlayerScope.
 */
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
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object HandleGatewayAndroidAdResponseDefinition {
    /**
     * Only the dispatcher is qualified, with default_dispatcher; every other argument resolves by
     * type alone, so each needs an unqualified binding. Arguments follow constructor order, and a
     * missing binding for any one of them makes Koin fail the whole construction.
     */
    val create: Scope.(ParametersHolder) -> HandleGatewayAndroidAdResponse = {
        HandleGatewayAndroidAdResponse(
            get(AdRepository::class, null, null),
            get(AndroidGetWebViewContainerUseCase::class, null, null),
            get(GetWebViewBridgeUseCase::class, null, null),
            get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            get(DeviceInfoRepository::class, null, null),
            get(HandleInvocationsFromAdViewer::class, null, null),
            get(SessionRepository::class, null, null),
            get(CampaignRepository::class, null, null),
            get(ExecuteAdViewerRequest::class, null, null),
            get(SendDiagnosticEvent::class, null, null),
            get(GetOperativeEventApi::class, null, null),
            get(GetLatestWebViewConfiguration::class, null, null),
            get(AdPlayerScope::class, null, null),
            get(OpenMeasurementRepository::class, null, null)
        )
    }
}
