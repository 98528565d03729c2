/*
 * Creates a new GetAndroidSharedDataTimestamps with no dependencies; nothing is read from the
 * scope or the parameters holder.
 */
package ads.di

import com.unity3d.ads.core.domain.GetAndroidSharedDataTimestamps
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAndroidSharedDataTimestampsDefinition {
    val create: Scope.(ParametersHolder) -> GetAndroidSharedDataTimestamps = {
        GetAndroidSharedDataTimestamps()
    }
}
