/*
 * Supplies a CoroutineDispatcher by delegating to the KoinModule's mainDispatcher, without looking
 * anything up in the scope.
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The class keeps the module instance because the dispatcher comes from a method on it.
 */
internal class MainDispatcherDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> CoroutineDispatcher {
    override operator fun invoke(scope: Scope, params: ParametersHolder): CoroutineDispatcher {
        return module.mainDispatcher()
    }
}
