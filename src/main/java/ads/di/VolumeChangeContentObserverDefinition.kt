/*
 * Builds a VolumeChangeContentObserver for Koin with an empty constructor call and draws nothing
 * from the scope.
 */
package ads.di

import com.unity3d.services.core.device.VolumeChangeContentObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class VolumeChangeContentObserverDefinition : (Scope, ParametersHolder) -> VolumeChangeContentObserver {
    override operator fun invoke(scope: Scope, params: ParametersHolder): VolumeChangeContentObserver {
        return VolumeChangeContentObserver(
        )
    }

    companion object {
        /**
         * A shared instance is enough: the class has no fields, so reusing it across registrations
         * carries no state.
         */
        val instance: VolumeChangeContentObserverDefinition = VolumeChangeContentObserverDefinition()
    }
}
