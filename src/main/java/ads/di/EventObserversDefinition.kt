/*
 * Supplies Koin with an EventObservers built from three dependencies, each resolved from the scope
 * by its constructor parameter's type.
 */
package ads.di

import com.unity3d.ads.core.domain.events.EventObservers
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EventObserversDefinition : (Scope, ParametersHolder) -> EventObservers {
    override operator fun invoke(scope: Scope, params: ParametersHolder): EventObservers {
        // Each scope.get() infers its type from the matching positional parameter, so the three
        // lookups can resolve to different bindings.
        return EventObservers (
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }

    companion object {
        val instance: EventObserversDefinition = EventObserversDefinition()
    }
}
