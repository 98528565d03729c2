package ads.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import p8.c_2
import x6.h0_2

/**
 * Uses the "default_dispatcher" dispatcher rather than the IO one. All six arguments are
 * positional, so their order must match the constructor exactly.
 */
object DiagnosticEventObserverDefinition {
    val create: r8.a_2.(o8.a_2) -> DiagnosticEventObserver = {
        DiagnosticEventObserver(
            e(GetUniversalRequestForPayLoad::class, null, null),
            e(GetDiagnosticEventBatchRequest::class, null, null),
            e(h0_2::class, c_2("default_dispatcher"), null),
            e(DiagnosticEventRepository::class, null, null),
            e(UniversalRequestDataSource::class, null, null),
            e(BackgroundWorker::class, null, null),
        )
    }
}
