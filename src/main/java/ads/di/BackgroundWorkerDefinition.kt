/*
 * Creates a BackgroundWorker from the Android Context held in the Koin scope; if no Context is
 * bound there, the lookup throws.
 */
package ads.di

import com.unity3d.ads.core.domain.work.BackgroundWorker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BackgroundWorkerDefinition {
    fun createBackgroundWorker(scope: Scope, parameters: ParametersHolder): BackgroundWorker {
        val context: android.content.Context = scope.get()
        return BackgroundWorker(context)
    }
}
