/*
 * Builds a LegacyLoadUseCase for Koin from seven scope lookups: the first is qualified as
 * "main_dispatcher" and the other six are resolved by type.
 */
package ads.di

import com.unity3d.ads.core.domain.LegacyLoadUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class LegacyLoadUseCaseDefinition : (Scope, ParametersHolder) -> LegacyLoadUseCase {
    override operator fun invoke(scope: Scope, params: ParametersHolder): LegacyLoadUseCase {
        // The qualified lookup feeds the constructor's first parameter, and the rest map by
        // position. Reordering the arguments would shift which binding each parameter receives.
        return LegacyLoadUseCase(
            scope.get(named("main_dispatcher")),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
    }

    companion object {
        val instance: LegacyLoadUseCaseDefinition = LegacyLoadUseCaseDefinition()
    }
}
