/*
 * Wires InitializeAndroidBoldSDK for Koin. Fifteen dependencies are resolved from the scope and
 * passed positionally to its constructor. Two of them are looked up by qualifier, and the rest by
 * type alone. The qualified ones are the dispatcher and the request policy, since those types have
 * several bindings in this graph.
 */
package ads.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object InitializeBoldSdkDefinition {
    fun createInitializeBoldSdk(scope: Scope, parameters: ParametersHolder): InitializeAndroidBoldSDK {
        // Resolves the dispatcher bound as default_dispatcher. An unqualified CoroutineDispatcher
        // lookup would not match this named binding.
        val defaultDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("default_dispatcher"))
        val initializeOMSDK = scope.get<InitializeOMSDK>()
        val getInitializationRequest = scope.get<GetInitializationRequest>()
        // The init_req qualifier picks the request policy for this use case. LoadUseCaseDefinition
        // asks for the same GetRequestPolicy type under ad_req, so the two resolve separate
        // definitions.
        val getRequestPolicy = scope.get<GetRequestPolicy>(qualifier = named("init_req"))
        val clearCache = scope.get<ClearCache>()
        val handleGatewayInitializationResponse = scope.get<HandleGatewayInitializationResponse>()
        val gatewayClient: GatewayClient = scope.get()
        val sessionRepository: SessionRepository = scope.get()
        val eventObservers: EventObservers = scope.get()
        val triggerInitializeListener: TriggerInitializeListener = scope.get()
        val sendDiagnosticEvent: SendDiagnosticEvent = scope.get()
        val diagnosticEventRepository: DiagnosticEventRepository = scope.get()
        val storageManager: StorageManager = scope.get()
        val configurationReader: ConfigurationReader = scope.get()
        val sdkPropertiesManager: SDKPropertiesManager = scope.get()

        // All fifteen arguments are positional, so keep their order in step with the
        // InitializeAndroidBoldSDK constructor whenever a dependency is added or removed. A failed
        // lookup above makes Koin throw before construction.
        return InitializeAndroidBoldSDK(
            defaultDispatcher,
            initializeOMSDK,
            getInitializationRequest,
            getRequestPolicy,
            clearCache,
            handleGatewayInitializationResponse,
            gatewayClient,
            sessionRepository,
            eventObservers,
            triggerInitializeListener,
            sendDiagnosticEvent,
            diagnosticEventRepository,
            storageManager,
            configurationReader,
            sdkPropertiesManager
        )
    }
}
