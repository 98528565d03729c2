/*
 * Builds GetAndroidLimitedSessionToken from the device info, session and mediation repositories,
 * each fetched from the scope without a qualifier.
 */
package ads.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAndroidLimitedSessionTokenDefinition {
    /**
     * The three repositories are passed positionally in that order; the parameters holder is
     * unused.
     */
    val create: Scope.(ParametersHolder) -> GetAndroidLimitedSessionToken = {
        GetAndroidLimitedSessionToken(
            get(DeviceInfoRepository::class, null, null),
            get(SessionRepository::class, null, null),
            get(MediationRepository::class, null, null)
        )
    }
}
