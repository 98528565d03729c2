/*
 * Produces a GetWebViewCacheAssetLoader for Koin by calling provideGetWebViewCacheAssetLoader with
 * one dependency resolved by type from the calling scope, using a single shared instance of this
 * stateless factory.
 */
package ads.di

import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WebViewCacheAssetLoaderFactory private constructor() : (Scope, ParametersHolder) -> GetWebViewCacheAssetLoader {

    companion object {
        val instance = WebViewCacheAssetLoaderFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader = com.unity3d.ads.adplayer.provideGetWebViewCacheAssetLoader(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): GetWebViewCacheAssetLoader = create(scope, params)
}
