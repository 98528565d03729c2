/*
 * Supplies Koin with an AndroidPrivacyDeviceInfoDataSource and resolves its one constructor
 * dependency from the same scope the definition is invoked on.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidPrivacyDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidPrivacyDeviceInfoDataSourceDefinition : (Scope, ParametersHolder) -> AndroidPrivacyDeviceInfoDataSource {
    override operator fun invoke(scope: Scope, params: ParametersHolder): AndroidPrivacyDeviceInfoDataSource {
        // The lookup uses the parameter's declared type with no qualifier, so an unqualified
        // binding of that type must be visible from the scope.
        return AndroidPrivacyDeviceInfoDataSource(
            scope.get(),
        )
    }

    companion object {
        val instance: AndroidPrivacyDeviceInfoDataSourceDefinition = AndroidPrivacyDeviceInfoDataSourceDefinition()
    }
}
