/*
 * Builds an AndroidRefresh for Koin from four constructor arguments, each resolved from the
 * calling scope, using one shared factory instance that holds no state.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidRefresh
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class AdDataRefreshFactory private constructor() : (Scope, ParametersHolder) -> AndroidRefresh {

    companion object {
        val instance = AdDataRefreshFactory()
    }

    /**
     * Each get() infers its type from the slot it fills, so the two qualifiers must stay on the
     * first and third arguments or they will name a lookup for the wrong type.
     */
    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.domain.AndroidRefresh = com.unity3d.ads.core.domain.AndroidRefresh(
        scope.get(StringQualifier("default_dispatcher")),
        scope.get(),
        scope.get(StringQualifier("ad_req")),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): AndroidRefresh = create(scope, params)
}
