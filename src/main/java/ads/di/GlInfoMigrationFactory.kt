/*
 * Creates a FetchGLInfoDataMigration for Koin whose single constructor argument is resolved by
 * type from the calling scope, through one shared instance made by the private constructor.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class GlInfoMigrationFactory private constructor() : (Scope, ParametersHolder) -> FetchGLInfoDataMigration {

    companion object {
        val instance = GlInfoMigrationFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): FetchGLInfoDataMigration = FetchGLInfoDataMigration(
        scope.get()
    )

    override fun invoke(scope: Scope, params: ParametersHolder): FetchGLInfoDataMigration = create(scope, params)
}
