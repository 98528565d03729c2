/*
 * Produces the ExposedFunction that omFinishSession returns when given two dependencies resolved
 * by type from the calling scope; both are looked up again each time Koin calls invoke.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omFinishSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OmFinishSessionExposureFactory private constructor() : (Scope, ParametersHolder) -> ExposedFunction {

    companion object {
        val instance = OmFinishSessionExposureFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.ExposedFunction = omFinishSession(
        scope.get(),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
