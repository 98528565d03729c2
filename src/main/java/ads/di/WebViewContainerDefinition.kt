/*
 * Builds AndroidGetWebViewContainerUseCase from the Android Context, the web view client, the
 * error diagnostics sender and two dispatchers in the Koin scope. They are passed to the
 * constructor in the order fetched.
 */
package ads.di

import com.unity3d.ads.adplayer.AndroidWebViewClient
import com.unity3d.ads.core.domain.AndroidGetWebViewContainerUseCase
import com.unity3d.ads.core.domain.SendWebViewClientErrorDiagnostics
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object WebViewContainerDefinition {
    fun createWebViewContainer(scope: Scope, parameters: ParametersHolder): AndroidGetWebViewContainerUseCase {
        val context: android.content.Context = scope.get()
        val iWebViewClient: AndroidWebViewClient = scope.get()
        val sendWebViewClientErrorDiagnostics: SendWebViewClientErrorDiagnostics = scope.get()
        // Both dispatchers share one type, so each is picked by qualifier. The main_dispatcher
        // binding goes fourth and the default_dispatcher binding fifth, and swapping them would
        // still compile.
        val mainDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("main_dispatcher"))
        val defaultDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("default_dispatcher"))

        return AndroidGetWebViewContainerUseCase(
            context,
            iWebViewClient,
            sendWebViewClientErrorDiagnostics,
            mainDispatcher,
            defaultDispatcher,
        )
    }
}
