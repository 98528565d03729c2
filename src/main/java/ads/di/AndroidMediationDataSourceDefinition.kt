package ads.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.services.core.misc.JsonStorage
import p8.c_2

/**
 * The mediation data source is built on the JsonStorage qualified "PUBLIC".
 */
object AndroidMediationDataSourceDefinition {
    val create: r8.a_2.(o8.a_2) -> AndroidMediationDataSource = {
        AndroidMediationDataSource(e(JsonStorage::class, c_2("PUBLIC"), null))
    }
}
