package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.exposure.download

/**
 * download receives the CacheFile use case and an AdObject, both without a qualifier.
 */
object DownloadExposedFunctionDefinition {
    val create: r8.a_2.(o8.a_2) -> ExposedFunction = {
        download(
            e(CacheFile::class, null, null),
            e(AdObject::class, null, null)
        )
    }
}
