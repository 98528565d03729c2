/*
 * Builds a GetAndroidAdRequest for a Koin definition. It resolves five collaborators from the
 * given scope by type and passes them to the constructor in the order they are fetched.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidAdRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AndroidAdRequestDefinition {
    fun createAndroidAdRequest(scope: Scope, parameters: ParametersHolder): GetAndroidAdRequest {
        val universalRequest = scope.get<GetUniversalRequestForPayLoad>()
        val sessionRepository = scope.get<SessionRepository>()
        val deviceInfoRepository = scope.get<DeviceInfoRepository>()
        val campaignRepository = scope.get<CampaignRepository>()
        val webviewConfigurationDataSource = scope.get<WebviewConfigurationDataSource>()

        // Arguments are positional, so their order must match the GetAndroidAdRequest constructor.
        // If any of the five lookups above has no definition in the scope, Koin throws before this
        // line runs.
        return GetAndroidAdRequest(
            universalRequest,
            sessionRepository,
            deviceInfoRepository,
            campaignRepository,
            webviewConfigurationDataSource
        )
    }
}
