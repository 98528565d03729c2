package ads.di

import com.unity3d.services.core.di.KoinModule
import o8.ParametersHolder
import p8.StringQualifier
import r8.Scope
import w.DataStore

/**
 * It holds a KoinModule, so unlike the stateless factories here it has no shared companion
 * instance.
 */
internal class IapTransactionStoreFactory (private val module: KoinModule) : (Scope, ParametersHolder) -> DataStore<*> {

    fun create(scope: Scope, params: ParametersHolder): DataStore<*> = module.iapTransactionDataStore(
        scope.get(),
        scope.get(StringQualifier("io_dispatcher"))
    )

    override fun invoke(scope: Scope, params: ParametersHolder): DataStore<*> = create(scope, params)
}
