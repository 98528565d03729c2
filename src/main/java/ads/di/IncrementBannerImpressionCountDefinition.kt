package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.incrementBannerImpressionCount

/**
 * Returns the ExposedFunction built by incrementBannerImpressionCount, which gets only the session
 * repository.
 */
object IncrementBannerImpressionCountDefinition {
    val create: r8.a_2.(o8.a_2) -> ExposedFunction = {
        incrementBannerImpressionCount(e(SessionRepository::class, null, null))
    }
}
