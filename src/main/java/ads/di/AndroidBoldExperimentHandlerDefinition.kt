/*
 * Builds an AndroidBoldExperimentHandler from a ByteStringDataSource and a CoroutineDispatcher,
 * both resolved in the calling Koin scope.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidBoldExperimentHandlerDefinition {
    /**
     * Both lookups use qualifiers: gateway_cache.pb for the data source and io_dispatcher for the
     * dispatcher. If either binding is missing, Koin fails the resolution.
     */
    val create: Scope.(ParametersHolder) -> AndroidBoldExperimentHandler = {
        AndroidBoldExperimentHandler(
            get(ByteStringDataSource::class, StringQualifier("gateway_cache.pb"), null),
            get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null)
        )
    }
}
