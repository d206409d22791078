/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Logs to logcat.
 */
package com.honeywell.misc;

import android.util.Log;

/** The camera manager's log: messages, errors, exceptions and method traces. */
public class a {
    private static final String TAG = "HSM";

    public static void a(String msg) {
        Log.i(TAG, msg);
    }

    public static void c(Exception e) {
        Log.e(TAG, "exception", e);
    }

    public static void d(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e() {
        DebugLog.trace();
    }
}
