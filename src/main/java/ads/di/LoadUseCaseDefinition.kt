/*
 * Builds the AndroidLoad use case for Koin. Eight dependencies are resolved from the scope and
 * passed positionally to its constructor. The dispatcher and the request policy are chosen by
 * qualifier, and the others by type.
 */
package ads.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidLoad
import com.unity3d.ads.core.domain.GetAdPlayerConfigRequest
import com.unity3d.ads.core.domain.GetAdRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayAdResponse
import com.unity3d.ads.gatewayclient.GatewayClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LoadUseCaseDefinition {
    fun createLoadUseCase(scope: Scope, parameters: ParametersHolder): AndroidLoad {
        // Uses the default_dispatcher binding, the same qualifier InitializeBoldSdkDefinition asks
        // for.
        val defaultDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("default_dispatcher"))
        val getAdRequest: GetAdRequest = scope.get()
        val getAdBackendConfigRequest: GetAdPlayerConfigRequest = scope.get()
        // The ad_req qualifier selects a GetRequestPolicy definition distinct from the init_req
        // one used by InitializeBoldSdkDefinition.
        val getRequestPolicy: GetRequestPolicy = scope.get(named("ad_req"))
        val handleGatewayAdResponse: HandleGatewayAdResponse = scope.get()
        val sessionRepository: SessionRepository = scope.get()
        val gatewayClient: GatewayClient = scope.get()
        val adRepository: AdRepository = scope.get()

        // Order must follow the AndroidLoad constructor. The GetAdPlayerConfigRequest held in
        // getAdBackendConfigRequest goes third, after GetAdRequest.
        return AndroidLoad(
            defaultDispatcher,
            getAdRequest,
            getAdBackendConfigRequest,
            getRequestPolicy,
            handleGatewayAdResponse,
            sessionRepository,
            gatewayClient,
            adRepository,
        )
    }
}
