/*
 * Builds an AndroidExecuteAdViewerRequest from the dispatcher qualified as io_dispatcher and the
 * unqualified HttpClient in the current scope.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidExecuteAdViewerRequest
import com.unity3d.services.core.network.core.HttpClient
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidExecuteAdViewerRequestDefinition {
    /**
     * The dispatcher goes first and the HTTP client second, matching the constructor's positions.
     */
    val create: Scope.(ParametersHolder) -> AndroidExecuteAdViewerRequest = {
        AndroidExecuteAdViewerRequest(
            get(CoroutineDispatcher::class, StringQualifier("io_dispatcher"), null),
            get(HttpClient::class, null, null)
        )
    }
}
