/*
 * Robolectric shadows that store, in plain Java collections, what code under test writes into
 * React Native's native maps and arrays, plus readers that turn those values back into Maps and
 * Lists for assertions. Each put or push lands in the shadow's values field. plain pulls the
 * shadow out of an object with Shadow.extract and converts nested native maps and arrays
 * recursively. ShadowWritableNativeArray extends the readable shadow, so the list that the pushes
 * fill is the one that size and getMap read.
 */
package com.alrolio;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The test plays React Native's JS side: WritableNativeMap and WritableNativeArray hand their
 * values to C++ (reactnativejni), which the JVM can't load. These shadows keep the values in Java
 * instead, and {@link #plain} reads them back. The bridge itself is {@link ShadowReactBridge}.
 */
public final class NativeMapShadows {

    /** The value as plain Java maps and lists. */
    public static Object plain(Object value) {
        // Nested native maps are converted depth first and keep insertion order: putInt("a", 1)
        // then putMap("b", m), with m holding putString("c", "x"), reads back as {a=1, b={c=x}}.
        if (value instanceof WritableNativeMap) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((ShadowWritableNativeMap) Shadow.extract(value)).values.forEach((k, v) -> out.put(k, plain(v)));
            return out;
        }
        if (value instanceof WritableNativeArray) {
            List<Object> out = new ArrayList<>();
            for (Object v : ((ShadowReadableNativeArray) Shadow.extract(value)).values) {
                out.add(plain(v));
            }
            return out;
        }
        // Other readable maps and arrays convert through their own toHashMap or toArrayList, not
        // through plain.
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        // Strings, boxed numbers, booleans and null come back unchanged, so putInt yields an
        // Integer and putDouble a Double.
        return value;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(Object value) {
        // Throws ClassCastException when the value isn't a map, such as a native array; null
        // passes through as null.
        return (Map<String, Object>) plain(value);
    }

    @SuppressWarnings("unchecked")
    public static List<Object> list(Object value) {
        return (List<Object>) plain(value);
    }

    /**
     * isInAndroidSdk is false because the shadowed class belongs to React Native, not to the
     * Android SDK.
     */
    @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeMap {
        /**
         * A repeated key replaces its earlier value and keeps its first position.
         */
        final Map<String, Object> values = new LinkedHashMap<>();

        @Implementation
        protected void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Implementation
        protected void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Implementation
        protected void putInt(String key, int value) {
            values.put(key, value);
        }

        @Implementation
        protected void putLong(String key, long value) {
            values.put(key, value);
        }

        @Implementation
        protected void putNull(String key) {
            // The key is kept with a null value, so it still appears in the converted map.
            values.put(key, null);
        }

        @Implementation
        protected void putString(String key, String value) {
            values.put(key, value);
        }

        @Implementation
        protected void putMap(String key, ReadableMap value) {
            // The map is stored as given and converted only when plain runs, so writes made to it
            // after this put still show.
            values.put(key, value);
        }

        @Implementation
        protected void putArray(String key, ReadableArray value) {
            values.put(key, value);
        }
    }

    @Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeArray {
        final List<Object> values = new ArrayList<>();

        @Implementation
        protected int size() {
            return values.size();
        }

        @Implementation
        protected ReadableMap getMap(int index) {
            // Casts the stored element, so a non-map element throws ClassCastException and an
            // index past the end throws IndexOutOfBoundsException.
            return (ReadableMap) values.get(index);
        }
    }

    @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation
        protected void pushNull() {
            // Null is stored as an element, so it counts in size.
            values.add(null);
        }

        @Implementation
        protected void pushBoolean(boolean value) {
            values.add(value);
        }

        @Implementation
        protected void pushDouble(double value) {
            values.add(value);
        }

        @Implementation
        protected void pushInt(int value) {
            values.add(value);
        }

        @Implementation
        protected void pushLong(long value) {
            values.add(value);
        }

        @Implementation
        protected void pushString(String value) {
            values.add(value);
        }

        @Implementation
        protected void pushArray(ReadableArray value) {
            values.add(value);
        }

        @Implementation
        protected void pushMap(ReadableMap value) {
            values.add(value);
        }
    }
}
