package com.alrolio;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.RuntimeExecutor;
import com.facebook.react.bridge.RuntimeScheduler;
import com.facebook.react.runtime.JSTimerExecutor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the native half of React Native's bridgeless instance: the JS timer executor,
 * runtime executor and scheduler it hands out are made with no native half.
 */
@Implements(className = "com.facebook.react.runtime.ReactInstance", isInAndroidSdk = false)
public class ShadowReactInstance {
    @Implementation
    protected static JSTimerExecutor createJSTimerExecutor() {
        return new JSTimerExecutor(new HybridData());
    }

    @Implementation
    protected RuntimeExecutor getBufferedRuntimeExecutor() {
        return new RuntimeExecutor(new HybridData());
    }

    @Implementation
    protected RuntimeScheduler getRuntimeScheduler() {
        return new RuntimeScheduler(new HybridData());
    }
}
