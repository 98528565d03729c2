package ads.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent

/**
 * The four dependencies are passed positionally in the constructor's order. None of them carries a
 * qualifier string.
 */
object CommonInitAwaitingHeaderBiddingTokenDefinition {
    val create: r8.a_2.(o8.a_2) -> CommonInitAwaitingGetHeaderBiddingToken = {
        CommonInitAwaitingGetHeaderBiddingToken(
            e(GetHeaderBiddingToken::class, null, null),
            e(SendDiagnosticEvent::class, null, null),
            e(GetInitializationState::class, null, null),
            e(AwaitInitialization::class, null, null)
        )
    }
}
