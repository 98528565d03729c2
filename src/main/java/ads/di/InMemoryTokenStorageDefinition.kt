package ads.di

import com.unity3d.services.ads.token.InMemoryTokenStorage

/**
 * Creates a new InMemoryTokenStorage on every call; it takes no dependencies.
 */
object InMemoryTokenStorageDefinition {
    val create: r8.a_2.(o8.a_2) -> InMemoryTokenStorage = {
        InMemoryTokenStorage()
    }
}
