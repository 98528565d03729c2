/*
 * Supplies GetAndroidOpenGLRendererInfo, whose single dependency is the SessionRepository resolved
 * from the current scope.
 */
package ads.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetAndroidOpenGLRendererInfoDefinition {
    /**
     * Parameters supplied at injection time are ignored.
     */
    val create: Scope.(ParametersHolder) -> GetAndroidOpenGLRendererInfo = {
        GetAndroidOpenGLRendererInfo(
            get(SessionRepository::class, null, null)
        )
    }
}
