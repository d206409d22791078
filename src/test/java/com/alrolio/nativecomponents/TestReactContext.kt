package com.alrolio.nativecomponents

import android.content.Context
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaScriptModule
import java.lang.reflect.Proxy

/**
 * The React Native host as the tests play it: a bridge context whose JS modules record what the
 * native side emits (event name and payload).
 */
class TestReactContext(base: Context) : BridgeReactContext(base) {
    val events = mutableListOf<Pair<String, Any?>>()

    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
        Proxy.newProxyInstance(jsInterface.classLoader, arrayOf(jsInterface)) { _, method, args ->
            if (method.name == "emit") events.add(args[0] as String to args.getOrNull(1))
            null
        } as T
}
