/*
 * Supplies Koin with a GetCommonTransactionRequest and resolves its single constructor dependency
 * from the invoking scope.
 */
package ads.di

import com.unity3d.ads.core.domain.events.GetCommonTransactionRequest
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommonTransactionRequestDefinition : (Scope, ParametersHolder) -> GetCommonTransactionRequest {
    override operator fun invoke(scope: Scope, params: ParametersHolder): GetCommonTransactionRequest {
        // If no binding exists for the parameter type, scope.get() throws, and no object is built.
        return GetCommonTransactionRequest(
            scope.get(),
        )
    }

    companion object {
        val instance: CommonTransactionRequestDefinition = CommonTransactionRequestDefinition()
    }
}
