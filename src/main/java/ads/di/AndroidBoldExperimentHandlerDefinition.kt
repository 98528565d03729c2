package ads.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.domain.AndroidBoldExperimentHandler
import p8.c_2
import x6.h0_2

/**
 * Takes the "gateway_cache.pb" ByteStringDataSource, not the auid one, plus the "io_dispatcher"
 * dispatcher.
 */
object AndroidBoldExperimentHandlerDefinition {
    val create: r8.a_2.(o8.a_2) -> AndroidBoldExperimentHandler = {
        AndroidBoldExperimentHandler(
            e(ByteStringDataSource::class, c_2("gateway_cache.pb"), null),
            e(h0_2::class, c_2("io_dispatcher"), null)
        )
    }
}
