/*
 * Creates an AndroidDynamicDeviceInfoDataSource from the Android Context and the
 * LifecycleDataSource in the Koin scope. Both are resolved by type with no qualifier and passed in
 * that order.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DynamicDeviceInfoDataSourceDefinition {
    fun createDynamicDeviceInfoDataSource(scope: Scope, parameters: ParametersHolder): AndroidDynamicDeviceInfoDataSource {
        val context: android.content.Context = scope.get()
        val lifecycleDataSource: LifecycleDataSource = scope.get()
        return AndroidDynamicDeviceInfoDataSource(
            context,
            lifecycleDataSource
        )
    }
}
