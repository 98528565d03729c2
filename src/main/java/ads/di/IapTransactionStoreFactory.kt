/*
 * Produces a DataStore for Koin from the module's iapTransactionDataStore overload, which takes a
 * type-resolved dependency and the io_dispatcher definition; the star projection leaves the stored
 * type to that method.
 */
package ads.di

import androidx.datastore.core.DataStore
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class IapTransactionStoreFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {

    fun create(scope: Scope, params: ParametersHolder): DataStore<*> = module.iapTransactionDataStore(
        scope.get(),
        scope.get(StringQualifier("io_dispatcher"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
