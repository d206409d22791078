package com.swmansion.worklets

import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.common.annotations.FrameworkAPI
import com.facebook.react.turbomodule.core.CallInvokerHolderImpl
import com.facebook.soloader.SoLoader
import java.lang.reflect.Proxy
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Worklets asks the React context for the JS call invoker holder of its running instance. */
@OptIn(FrameworkAPI::class)
@RunWith(RobolectricTestRunner::class)
class CallInvokerHolderHelperTest {

    /** An interface whose methods answer the given values, or further such proxies for interfaces. */
    private fun <T> host(type: Class<T>, answers: Map<String, Any>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
            answers[m.name] ?: if (m.returnType.isInterface) host(m.returnType, answers) else null
        })

    @Test
    fun holderOfTheCatalystInstance() {
        val context = BridgeReactContext(RuntimeEnvironment.getApplication())
        assertNull(CallInvokerHolderHelper.getCallInvokerHolder(context))

        // The engine's holder is native: made without its JNI part.
        SoLoader.setInTestMode()
        val ctor = CallInvokerHolderImpl::class.java.getDeclaredConstructor(com.facebook.jni.HybridData::class.java)
        ctor.isAccessible = true
        val holder = ctor.newInstance(null)
        context.initializeWithInstance(host(CatalystInstance::class.java, mapOf("getJSCallInvokerHolder" to holder)))
        assertSame(holder, CallInvokerHolderHelper.getCallInvokerHolder(context))
    }
}
