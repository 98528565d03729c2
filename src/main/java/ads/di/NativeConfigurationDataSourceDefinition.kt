/*
 * Produces the ByteStringDataSource for native configuration. It passes a dependency resolved
 * under the native_configuration.pb qualifier to the KoinModule's nativeConfigurationDataStore
 * method.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class NativeConfigurationDataSourceDefinition(private val module: KoinModule) {
    fun createNativeConfigurationDataSource(scope: Scope, parameters: ParametersHolder): ByteStringDataSource {
        // The type requested from the scope is inferred from the parameter type of
        // nativeConfigurationDataStore.
        return module.nativeConfigurationDataStore(scope.get(named("native_configuration.pb")))
    }
}
