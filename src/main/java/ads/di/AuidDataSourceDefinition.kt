/*
 * Resolves the DataStore qualified as auid.pb and passes it to KoinModule.auidDataStore, which
 * returns the ByteStringDataSource.
 */
package ads.di

import androidx.datastore.core.DataStore
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Implements the two-argument function type, so an instance can stand wherever a
 * Scope-and-parameters definition function is expected.
 */
class AuidDataSourceDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
    fun create(scope: Scope, parametersHolder: ParametersHolder): ByteStringDataSource {
        return module.auidDataStore(scope.get(DataStore::class, StringQualifier("auid.pb"), null))
    }

    /**
     * Forwards to create; the parameters holder is never read.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ByteStringDataSource =
        create(scope, parametersHolder)
}
