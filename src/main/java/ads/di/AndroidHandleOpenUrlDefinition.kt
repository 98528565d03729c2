/*
 * Builds an AndroidHandleOpenUrl for Koin and passes it the single dependency that the scope
 * resolves from the constructor's parameter type.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidHandleOpenUrl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidHandleOpenUrlDefinition : (Scope, ParametersHolder) -> AndroidHandleOpenUrl {
    override operator fun invoke(scope: Scope, params: ParametersHolder): AndroidHandleOpenUrl {
        // scope.get() throws when no binding of that type is visible, so creation fails instead of
        // passing null.
        return AndroidHandleOpenUrl(
            scope.get(),
        )
    }

    companion object {
        val instance: AndroidHandleOpenUrlDefinition = AndroidHandleOpenUrlDefinition()
    }
}
