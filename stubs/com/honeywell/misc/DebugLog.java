/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Logs to logcat.
 */
package com.honeywell.misc;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "HSM";

    /** Logs the calling method. */
    public static void trace() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        Log.v(TAG, stack.length > 2 ? stack[2].toString() : "trace");
    }

    public static void logException(Exception e) {
        Log.e(TAG, "exception", e);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
