/*
 * Produces the ExposedFunction returned by readStorage. That call takes no arguments, so this
 * factory never consults the scope it is given.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.readStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ReadStorageExposureFactory private constructor() : (Scope, ParametersHolder) -> ExposedFunction {

    companion object {
        val instance = ReadStorageExposureFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.ExposedFunction = readStorage(
    )

    override fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction = create(scope, params)
}
