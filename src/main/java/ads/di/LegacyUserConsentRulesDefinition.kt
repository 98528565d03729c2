/*
 * Supplies a new LegacyUserConsentFlattenerRulesUseCase; it takes no dependencies, so nothing is
 * looked up in the Koin scope.
 */
package ads.di

import com.unity3d.ads.core.domain.privacy.LegacyUserConsentFlattenerRulesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LegacyUserConsentRulesDefinition {
    fun createLegacyUserConsentRules(scope: Scope, parameters: ParametersHolder): LegacyUserConsentFlattenerRulesUseCase {
        return LegacyUserConsentFlattenerRulesUseCase()
    }
}
