/*
 * Produces the ExposedFunction that refreshAdData returns, built from the Refresh use case and the
 * AdObject found in the Koin scope.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.Refresh
import com.unity3d.ads.core.domain.exposure.refreshAdData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RefreshAdDataDefinition {
    fun createRefreshAdData(scope: Scope, parameters: ParametersHolder): ExposedFunction {
        // AdObject comes from the scope passed in, so the function is built around whichever
        // AdObject that scope provides.
        return refreshAdData(
            refresh = scope.get<Refresh>(),
            adObject = scope.get<AdObject>()
        )
    }
}
