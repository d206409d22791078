package com.ixravex;

import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The test plays React Native's JS side: the maps the module resolves with keep their strings in
 * Java instead of handing them to C++ (reactnativejni), which the JVM can't load.
 */
@Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
public class NativeMapShadow {
    final Map<String, Object> values = new LinkedHashMap<>();

    public static Map<String, Object> of(Object map) {
        return ((NativeMapShadow) Shadow.extract(map)).values;
    }

    @Implementation
    protected void putString(String key, String value) {
        values.put(key, value);
    }

    @Implements(value = ReactBridge.class, isInAndroidSdk = false)
    public static class NoBridge {
        @Implementation
        protected static void staticInit() {
        }
    }
}
