package com.alrolio;

import com.facebook.react.bridge.ReactBridge;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for React Native's JNI bridge: reactnativejni can't load on the JVM, so the bridge
 * stays uninitialised and its markers are queued in Java instead of going to native code.
 */
@Implements(value = ReactBridge.class, isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {}
}
