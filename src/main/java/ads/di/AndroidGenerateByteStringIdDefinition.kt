/*
 * Builds an AndroidGenerateByteStringId for Koin with an empty constructor call, so each
 * invocation yields a fresh object and draws nothing from the scope.
 */
package ads.di

import com.unity3d.ads.core.domain.AndroidGenerateByteStringId
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidGenerateByteStringIdDefinition : (Scope, ParametersHolder) -> AndroidGenerateByteStringId {
    override operator fun invoke(scope: Scope, params: ParametersHolder): AndroidGenerateByteStringId {
        return AndroidGenerateByteStringId(
        )
    }

    companion object {
        /**
         * One shared instance is enough because the class has no fields.
         */
        val instance: AndroidGenerateByteStringIdDefinition = AndroidGenerateByteStringIdDefinition()
    }
}
