/*
 * Assembles CommonInitAwaitingGetHeaderBiddingToken from four use cases resolved in the current
 * scope: the token getter, the diagnostic sender, the initialization-state reader and the
 * initialization awaiter.
 */
package ads.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommonInitAwaitingHeaderBiddingTokenDefinition {
    /**
     * Every lookup passes a null qualifier, so each of the four types needs an unqualified binding
     * reachable from this scope.
     */
    val create: Scope.(ParametersHolder) -> CommonInitAwaitingGetHeaderBiddingToken = {
        CommonInitAwaitingGetHeaderBiddingToken(
            get(GetHeaderBiddingToken::class, null, null),
            get(SendDiagnosticEvent::class, null, null),
            get(GetInitializationState::class, null, null),
            get(AwaitInitialization::class, null, null)
        )
    }
}
