/*
 * Provides a DataStore DataMigration by delegating to the KoinModule's idfiDataMigration with one
 * dependency resolved from the scope.
 */
package ads.di

import androidx.datastore.core.DataMigration
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The star projection lets this definition return the migration without naming its data type.
 */
internal class IdfiDataMigrationDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> DataMigration<*> {
    override operator fun invoke(scope: Scope, params: ParametersHolder): DataMigration<*> {
        return module.idfiDataMigration(scope.get())
    }
}
