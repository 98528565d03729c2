/*
 * Builds GetAndroidClientInfo from the session and mediation repositories in the Koin scope. Both
 * are found by type with no qualifier and passed to the constructor in that order.
 */
package ads.di

import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidClientInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ClientInfoDefinition {
    fun createClientInfo(scope: Scope, parameters: ParametersHolder): GetAndroidClientInfo {
        val sessionRepository = scope.get<SessionRepository>()
        val mediationRepository = scope.get<MediationRepository>()

        return GetAndroidClientInfo(
            sessionRepository,
            mediationRepository
        )
    }
}
