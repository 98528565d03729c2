/*
 * Creates an InitializeSDK for Koin whose nine constructor arguments are all resolved from the
 * calling scope with no qualifier, so each parameter type needs an unnamed definition.
 */
package ads.di

import com.unity3d.services.core.domain.task.InitializeSDK
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class InitializeSdkFactory private constructor() : (Scope, ParametersHolder) -> InitializeSDK {

    companion object {
        val instance = InitializeSdkFactory()
    }

    /**
     * Arguments are resolved left to right, and the first missing definition throws before
     * InitializeSDK is constructed.
     */
    fun create(scope: Scope, params: ParametersHolder): com.unity3d.services.core.domain.task.InitializeSDK = com.unity3d.services.core.domain.task.InitializeSDK(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): InitializeSDK = create(scope, params)
}
