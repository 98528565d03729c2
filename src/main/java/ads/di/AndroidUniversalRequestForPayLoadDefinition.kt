/*
 * Builds a GetAndroidUniversalRequestForPayLoad for Koin from one dependency that the scope
 * resolves by the constructor parameter's type.
 */
package ads.di

import com.unity3d.ads.core.domain.GetAndroidUniversalRequestForPayLoad
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidUniversalRequestForPayLoadDefinition : (Scope, ParametersHolder) -> GetAndroidUniversalRequestForPayLoad {
    override operator fun invoke(scope: Scope, params: ParametersHolder): GetAndroidUniversalRequestForPayLoad {
        // The lookup runs on each invoke, so whether callers share one object or get new ones
        // depends on how this definition is registered.
        return GetAndroidUniversalRequestForPayLoad(
            scope.get(),
        )
    }

    companion object {
        val instance: AndroidUniversalRequestForPayLoadDefinition = AndroidUniversalRequestForPayLoadDefinition()
    }
}
