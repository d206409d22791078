/*
 * Stand-in for the string-decoding support classes (com.support.*) that the Stripe simulator
 * copy names: they decode nothing (the hidden strings stay hidden).
 */
package com.support.reflect;

public class MethodCache {
    /** No decoding step is cached. */
    public static Object find(int id) {
        return null;
    }

    /** No decoding step can be loaded. */
    public static Object load(int a, int b, char c, int d, boolean e, String name, Class<?>[] types) {
        throw new UnsupportedOperationException("no string decoder");
    }
}
