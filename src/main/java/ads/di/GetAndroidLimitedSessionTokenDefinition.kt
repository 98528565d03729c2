package ads.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidLimitedSessionToken

/**
 * Arguments are positional and must stay in the constructor's order: device info, then session,
 * then mediation.
 */
object GetAndroidLimitedSessionTokenDefinition {
    val create: r8.a_2.(o8.a_2) -> GetAndroidLimitedSessionToken = {
        GetAndroidLimitedSessionToken(
            e(DeviceInfoRepository::class, null, null),
            e(SessionRepository::class, null, null),
            e(MediationRepository::class, null, null)
        )
    }
}
