/*
 * Builds AndroidOpenMeasurementRepository from the main_dispatcher binding and the OmidManager in
 * the Koin scope, passed to the constructor in that order.
 */
package ads.di

import com.unity3d.ads.core.data.manager.OmidManager
import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object OpenMeasurementRepositoryDefinition {
    fun createOpenMeasurementRepository(scope: Scope, parameters: ParametersHolder): AndroidOpenMeasurementRepository {
        // A qualifier is needed because this graph binds several CoroutineDispatcher values;
        // main_dispatcher is the one requested here.
        val mainDispatcher = scope.get<kotlinx.coroutines.CoroutineDispatcher>(named("main_dispatcher"))
        val omidManager = scope.get<OmidManager>()
        return AndroidOpenMeasurementRepository(
            mainDispatcher,
            omidManager
        )
    }
}
