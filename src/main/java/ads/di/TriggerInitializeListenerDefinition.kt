/*
 * Creates a TriggerInitializeListener that receives the dispatcher registered as main_dispatcher.
 */
package ads.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object TriggerInitializeListenerDefinition {
    /**
     * The qualifier must match the main_dispatcher binding exactly, or Koin fails resolution.
     */
    val create: Scope.(ParametersHolder) -> TriggerInitializeListener = {
        TriggerInitializeListener(
            get(CoroutineDispatcher::class, StringQualifier("main_dispatcher"), null)
        )
    }
}
