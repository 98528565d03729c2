/*
 * Supplies Koin with a GetAndroidTransactionData and hands it one dependency resolved by type from
 * the invoking scope.
 */
package ads.di

import com.unity3d.ads.core.domain.events.GetAndroidTransactionData
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidTransactionDataDefinition : (Scope, ParametersHolder) -> GetAndroidTransactionData {
    override operator fun invoke(scope: Scope, params: ParametersHolder): GetAndroidTransactionData {
        return GetAndroidTransactionData(
            scope.get(),
        )
    }

    companion object {
        /**
         * The class has no fields, so this single instance can serve every registration of the
         * definition.
         */
        val instance: AndroidTransactionDataDefinition = AndroidTransactionDataDefinition()
    }
}
