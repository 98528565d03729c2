/*
 * Supplies a CoroutineDispatcher by delegating to KoinModule.ioDispatcher; the scope and
 * parameters are not consulted.
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class IoDispatcherDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineDispatcher {
    fun create(scope: Scope, parametersHolder: ParametersHolder): CoroutineDispatcher {
        return module.ioDispatcher()
    }

    /**
     * Implementing the function type lets this class serve as a definition function; invoke only
     * forwards to create.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CoroutineDispatcher =
        create(scope, parametersHolder)
}
