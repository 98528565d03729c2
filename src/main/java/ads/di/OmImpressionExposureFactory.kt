/*
 * Produces the ExposedFunction that omImpression builds from two dependencies resolved from the
 * scope, through one shared factory instance whose invoke only forwards to create.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omImpression
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OmImpressionExposureFactory private constructor() : (Scope, ParametersHolder) -> ExposedFunction {

    companion object {
        val instance = OmImpressionExposureFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.ExposedFunction = omImpression(
        scope.get(),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
