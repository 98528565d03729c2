/*
 * Supplies Koin with an AndroidRemoteCacheDataSource built from one dependency resolved from the
 * calling scope.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidRemoteCacheDataSourceDefinition : (Scope, ParametersHolder) -> AndroidRemoteCacheDataSource {
    override operator fun invoke(scope: Scope, params: ParametersHolder): AndroidRemoteCacheDataSource {
        return AndroidRemoteCacheDataSource(
            scope.get(),
        )
    }

    companion object {
        /**
         * The class is stateless, so this one object can be referenced wherever the definition is
         * registered, and no new definition is needed each time.
         */
        val instance: AndroidRemoteCacheDataSourceDefinition = AndroidRemoteCacheDataSourceDefinition()
    }
}
