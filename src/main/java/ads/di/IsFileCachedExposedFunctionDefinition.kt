/*
 * Produces the isFileCached ExposedFunction for Koin and passes it one dependency resolved by type
 * from the scope.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.isFileCached
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class IsFileCachedExposedFunctionDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    override operator fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        return isFileCached(scope.get())
    }

    companion object {
        /**
         * The class is stateless, so this instance can be shared across registrations.
         */
        val instance: IsFileCachedExposedFunctionDefinition = IsFileCachedExposedFunctionDefinition()
    }
}
