/*
 * Produces an ExposedFunction for Koin by calling the getConnectionType factory with one
 * dependency resolved from the scope.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.domain.exposure.getConnectionType
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ConnectionTypeExposedFunctionDefinition : (Scope, ParametersHolder) -> ExposedFunction {
    override operator fun invoke(scope: Scope, params: ParametersHolder): ExposedFunction {
        // The declared result is the general ExposedFunction type, which other definitions in this
        // package also produce, so the type alone does not identify this one.
        return getConnectionType(scope.get())
    }

    companion object {
        val instance: ConnectionTypeExposedFunctionDefinition = ConnectionTypeExposedFunctionDefinition()
    }
}
