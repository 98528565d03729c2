/*
 * Produces the ExposedFunction that omGetData returns when it is called with one dependency
 * resolved by type from the calling scope, and hands that function to Koin.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omGetData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OmDataExposureFactory private constructor() : (Scope, ParametersHolder) -> ExposedFunction {

    companion object {
        val instance = OmDataExposureFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.ExposedFunction = omGetData(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
