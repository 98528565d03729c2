/*
 * Produces a CoroutineScope for Koin from the module's getTokenCoroutineScope, passing one
 * type-resolved dependency and the definitions named sdk and public_job; those qualifiers must
 * stay on the second and third arguments.
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class TokenCoroutineScopeFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineScope {

    fun create(scope: Scope, params: ParametersHolder): CoroutineScope = module.getTokenCoroutineScope(
        scope.get(),
        scope.get(StringQualifier("sdk")),
        scope.get(StringQualifier("public_job"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): CoroutineScope = create(scope, params)
}
