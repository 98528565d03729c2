package ads.di

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps

/**
 * GetAndroidSharedDataTimestamps takes no dependencies, and a new one is built on every call.
 */
object GetAndroidSharedDataTimestampsDefinition {
    val create: r8.a_2.(o8.a_2) -> GetAndroidSharedDataTimestamps = {
        GetAndroidSharedDataTimestamps()
    }
}
