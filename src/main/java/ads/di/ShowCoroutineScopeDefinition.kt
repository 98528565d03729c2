/*
 * Supplies a CoroutineScope from the KoinModule's showCoroutineScope, passing one unqualified
 * dependency and two looked up under "sdk" and "public_job".
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ShowCoroutineScopeDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {
    override operator fun invoke(scope: Scope, params: ParametersHolder): CoroutineScope {
        // The qualified lookups fail unless bindings exist under exactly those names.
        return module.showCoroutineScope(scope.get(), scope.get(named("sdk")), scope.get(named("public_job")))
    }
}
