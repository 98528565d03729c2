/*
 * Returns the SDKMetricsSender that the KoinModule's sdkMetrics method gives back, without
 * resolving anything from the scope.
 */
package ads.di

import com.unity3d.services.core.di.KoinModule
import com.unity3d.services.core.request.metrics.SDKMetricsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SdkMetricsSenderDefinition(private val module: KoinModule) {
    fun createSdkMetricsSender(scope: Scope, parameters: ParametersHolder): SDKMetricsSender {
        return module.sdkMetrics()
    }
}
