/*
 * Builds a LegacyShowUseCase from seven dependencies taken from the Koin scope. One dispatcher is
 * looked up by qualifier and the rest by type. They are passed to the constructor in the order
 * they are fetched.
 */
package ads.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyShowUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.Show
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object LegacyShowUseCaseDefinition {
    fun createLegacyShowUseCase(scope: Scope, parameters: ParametersHolder): LegacyShowUseCase {
        // The first constructor argument is the dispatcher bound under main_dispatcher, not the
        // default_dispatcher binding that other definitions here request.
        val defaultDispatcher: CoroutineDispatcher = scope.get(named("main_dispatcher"))
        // Whatever Show implementation the scope binds by type is passed in the adPlayerContainer
        // position.
        val adPlayerContainer: Show = scope.get()
        val adRepository: AdRepository = scope.get()
        val sendDiagnosticEvent: SendDiagnosticEvent = scope.get()
        val getOperativeEventApi: GetOperativeEventApi = scope.get()
        val getInitializationState: GetInitializationState = scope.get()
        val sessionRepository: SessionRepository = scope.get()

        // Arguments are positional, so their order must match the LegacyShowUseCase constructor.
        // Any missing binding above makes Koin throw before this call.
        return LegacyShowUseCase(
            defaultDispatcher,
            adPlayerContainer,
            adRepository,
            sendDiagnosticEvent,
            getOperativeEventApi,
            getInitializationState,
            sessionRepository
        )
    }
}
