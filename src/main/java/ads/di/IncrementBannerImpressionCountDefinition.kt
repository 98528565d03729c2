/*
 * Provides the ExposedFunction returned by incrementBannerImpressionCount, bound to the scope's
 * SessionRepository.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.exposure.incrementBannerImpressionCount
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IncrementBannerImpressionCountDefinition {
    /**
     * The SessionRepository is looked up without a qualifier, and injection parameters are
     * ignored.
     */
    val create: Scope.(ParametersHolder) -> ExposedFunction = {
        incrementBannerImpressionCount(get(SessionRepository::class, null, null))
    }
}
