/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.plugins;

import com.honeywell.barcode.DecodeCallback;
import com.honeywell.barcode.d;

/** Publishes a frame's outcome to the listener. */
public class a {
    public static void e(d[] results) {
        com.honeywell.callbackmanager.a.f(null, results, null);
    }

    public static void f() {
        if (com.honeywell.callbackmanager.a.b()) {
            DecodeCallback l = com.honeywell.callbackmanager.a.listener();
            if (l != null) {
                l.onNoResult();
            }
        }
    }
}
