/*
 * Produces the omStartSession ExposedFunction for Koin and resolves its two arguments from the
 * scope by the factory's parameter types.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.omStartSession
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OmStartSessionExposedFunctionDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    override operator fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        // Both lookups are unqualified, so each parameter type needs a binding visible from this
        // scope.
        return omStartSession(scope.get(), scope.get())
    }

    companion object {
        val instance: OmStartSessionExposedFunctionDefinition = OmStartSessionExposedFunctionDefinition()
    }
}
