/*
 * Creates a DiagnosticEventObserver wired with the use cases that build universal requests and
 * diagnostic batch requests, plus the diagnostic event repository, the universal request data
 * source and the background worker.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object DiagnosticEventObserverDefinition {
    /**
     * Only the dispatcher carries a qualifier, default_dispatcher. The other five dependencies
     * resolve by type alone and are passed in constructor order.
     */
    val create: Scope.(ParametersHolder) -> DiagnosticEventObserver = {
        DiagnosticEventObserver(
            get(GetUniversalRequestForPayLoad::class, null, null),
            get(GetDiagnosticEventBatchRequest::class, null, null),
            get(CoroutineDispatcher::class, StringQualifier("default_dispatcher"), null),
            get(DiagnosticEventRepository::class, null, null),
            get(UniversalRequestDataSource::class, null, null),
            get(BackgroundWorker::class, null, null),
        )
    }
}
