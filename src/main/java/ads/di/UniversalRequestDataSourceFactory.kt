/*
 * Creates a UniversalRequestDataSource for Koin from the definition named universal_request.pb.
 * Because the lookup is named, an unnamed definition of the same type in the scope is never chosen
 * here.
 */
package ads.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

internal class UniversalRequestDataSourceFactory private constructor() : (Scope, ParametersHolder) -> UniversalRequestDataSource {

    companion object {
        val instance = UniversalRequestDataSourceFactory()
    }

    fun create(scope: Scope, params: ParametersHolder): com.unity3d.ads.core.data.datasource.UniversalRequestDataSource = UniversalRequestDataSource(scope.get(StringQualifier("universal_request.pb")))

    override fun invoke(scope: Scope, params: ParametersHolder): UniversalRequestDataSource = create(scope, params)
}
