/*
 * Produces an ExposedFunction by calling the download factory with the scope's CacheFile use case
 * and AdObject.
 */
package ads.di

import com.unity3d.ads.adplayer.ExposedFunction
import com.unity3d.ads.core.data.model.AdObject
import com.unity3d.ads.core.domain.CacheFile
import com.unity3d.ads.core.domain.exposure.download
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DownloadExposedFunctionDefinition {
    /**
     * AdObject is resolved from this scope, so the definition works only where an AdObject binding
     * is reachable.
     */
    val create: Scope.(ParametersHolder) -> ExposedFunction = {
        download(
            get(CacheFile::class, null, null),
            get(AdObject::class, null, null)
        )
    }
}
