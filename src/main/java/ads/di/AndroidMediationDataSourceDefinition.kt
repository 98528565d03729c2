/*
 * Supplies an AndroidMediationDataSource backed by the JsonStorage registered under the PUBLIC
 * qualifier.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.services.core.misc.JsonStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object AndroidMediationDataSourceDefinition {
    /**
     * A different qualifier here would hand the data source another storage binding or fail
     * resolution.
     */
    val create: Scope.(ParametersHolder) -> AndroidMediationDataSource = {
        AndroidMediationDataSource(get(JsonStorage::class, StringQualifier("PUBLIC"), null))
    }
}
