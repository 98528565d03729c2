package ads.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository

/**
 * Builds a new OperativeEventRepository on every call; it takes no dependencies.
 */
object OperativeEventRepositoryDefinition {
    val create: r8.a_2.(o8.a_2) -> OperativeEventRepository = {
        OperativeEventRepository()
    }
}
