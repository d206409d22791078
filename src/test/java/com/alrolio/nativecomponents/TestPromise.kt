package com.alrolio.nativecomponents

import com.facebook.react.bridge.Promise
import java.lang.reflect.Proxy

/**
 * A promise as the JS side holds it: records the value it resolves with or the code and error it
 * is rejected with.
 */
class TestPromise {
    var settled = false
    var value: Any? = null
    var code: String? = null
    var error: Throwable? = null

    val promise: Promise = Proxy.newProxyInstance(Promise::class.java.classLoader, arrayOf(Promise::class.java)) { _, method, args ->
        settled = true
        if (method.name == "resolve") {
            value = args[0]
        } else {
            code = args.firstOrNull { it is String } as String?
            error = args.firstOrNull { it is Throwable } as Throwable?
        }
        null
    } as Promise
}
