/*
 * Produces a GetAdAssetLoader for Koin by passing one dependency, resolved by type from the
 * calling scope, to provideGetAdCacheAssetLoader; invoke, which Koin calls, simply forwards to
 * create.
 */
package ads.di

import com.unity3d.ads.adplayer.GetAdAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CacheAssetLoaderFactory private constructor() : (Scope, ParametersHolder) -> GetAdAssetLoader {

    companion object {
        val instance = CacheAssetLoaderFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.GetAdAssetLoader = com.unity3d.ads.adplayer.provideGetAdCacheAssetLoader(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): GetAdAssetLoader = create(scope, params)
}
