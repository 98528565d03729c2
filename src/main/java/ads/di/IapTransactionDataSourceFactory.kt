/*
 * Produces a ByteStringDataSource for Koin by handing the definition named iap_transaction.pb to
 * the module's iapTransactionDataStore. Unlike the singleton factories, each instance keeps the
 * KoinModule it delegates to.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class IapTransactionDataSourceFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {

    fun create(scope: Scope, params: ParametersHolder): ByteStringDataSource = module.iapTransactionDataStore(
        scope.get(StringQualifier("iap_transaction.pb"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): ByteStringDataSource = create(scope, params)
}
