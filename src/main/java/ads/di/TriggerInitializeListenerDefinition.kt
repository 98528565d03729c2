package ads.di

import com.unity3d.ads.core.domain.TriggerInitializeListener
import p8.c_2
import x6.h0_2

/**
 * The listener gets the dispatcher qualified "main_dispatcher", not the IO or default one.
 */
object TriggerInitializeListenerDefinition {
    val create: r8.a_2.(o8.a_2) -> TriggerInitializeListener = {
        TriggerInitializeListener(
            e(h0_2::class, c_2("main_dispatcher"), null)
        )
    }
}
