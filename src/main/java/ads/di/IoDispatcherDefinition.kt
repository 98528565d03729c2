package ads.di

import com.unity3d.services.core.di.KoinModule
import x6.h0_2

/**
 * Can be used as a two-argument factory. invoke forwards to create, which returns
 * module.ioDispatcher().
 */
class IoDispatcherDefinition(private val module: KoinModule) : (r8.a_2, o8.a_2) -> h0_2 {
    fun create(scope: r8.a_2, parametersHolder: o8.a_2): h0_2 {
        return module.ioDispatcher()
    }

    override fun invoke(scope: r8.a_2, parametersHolder: o8.a_2): h0_2 =
        create(scope, parametersHolder)
}
