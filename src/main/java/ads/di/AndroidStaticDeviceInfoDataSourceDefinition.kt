/*
 * Builds an AndroidStaticDeviceInfoDataSource from five scope lookups, two resolved by type alone
 * and three selected by string qualifier.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class AndroidStaticDeviceInfoDataSourceDefinition : (Scope, ParametersHolder) -> AndroidStaticDeviceInfoDataSource {
    override operator fun invoke(scope: Scope, params: ParametersHolder): AndroidStaticDeviceInfoDataSource {
        // Arguments are positional, so their order must follow the constructor's parameters. The
        // qualifiers "idfi.pb", "auid.pb" and "glinfo.pb" must match the names the bindings were
        // registered under, or the lookup fails.
        return AndroidStaticDeviceInfoDataSource(
            scope.get(),
            scope.get(named("idfi.pb")),
            scope.get(named("auid.pb")),
            scope.get(named("glinfo.pb")),
            scope.get(),
        )
    }

    companion object {
        val instance: AndroidStaticDeviceInfoDataSourceDefinition = AndroidStaticDeviceInfoDataSourceDefinition()
    }
}
