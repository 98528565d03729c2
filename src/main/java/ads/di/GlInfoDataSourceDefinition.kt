/*
 * Supplies a ByteStringDataSource by delegating to the KoinModule's glInfoDataStore and passing it
 * the dependency registered under "glinfo.pb".
 */
package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.services.core.di.KoinModule
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The class holds the module it delegates to, so it has no shared companion instance and must be
 * constructed with a module.
 */
internal class GlInfoDataSourceDefinition(private val module: KoinModule) : (Scope, ParametersHolder) -> ByteStringDataSource {
    override operator fun invoke(scope: Scope, params: ParametersHolder): ByteStringDataSource {
        return module.glInfoDataStore(scope.get(named("glinfo.pb")))
    }
}
