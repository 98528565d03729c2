package ads.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetAndroidOpenGLRendererInfo

/**
 * GetAndroidOpenGLRendererInfo depends only on the session repository.
 */
object GetAndroidOpenGLRendererInfoDefinition {
    val create: r8.a_2.(o8.a_2) -> GetAndroidOpenGLRendererInfo = {
        GetAndroidOpenGLRendererInfo(
            e(SessionRepository::class, null, null)
        )
    }
}
