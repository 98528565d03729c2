/*
 * Assembles an AndroidDeveloperConsentDataSource from a privacy flattener rules use case and a
 * JSON storage. Both are picked from the Koin scope by qualifier name, not by type alone.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object DeveloperConsentDataSourceDefinition {
    fun createDeveloperConsentDataSource(scope: Scope, parameters: ParametersHolder): AndroidDeveloperConsentDataSource {
        // The qualifier decides which FlattenerRulesUseCase binding is used, so renaming it
        // selects a different binding or none.
        val flattenerRules: FlattenerRulesUseCase = scope.get(named("dev_consent_privacy_rules"))
        // Only the storage bound under PUBLIC is passed in.
        val storage: JsonStorage = scope.get<JsonStorage>( named("PUBLIC"))
        return AndroidDeveloperConsentDataSource(
            flattenerRules,
            storage
        )
    }
}
