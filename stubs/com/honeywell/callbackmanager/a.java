/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.callbackmanager;

import android.media.Image;

import com.honeywell.barcode.DecodeCallback;
import com.honeywell.barcode.d;

/** Holds the decode listener and hands results to it. */
public class a {
    /** Callback modes: raw frames (picture) and notify-only. */
    public static final int e = 1;
    public static final int f = 2;

    private static DecodeCallback listener;
    private static int mode = 0;
    private static boolean pictureRequested = false;

    public static synchronized void setListener(DecodeCallback l) {
        listener = l;
    }

    public static synchronized DecodeCallback listener() {
        return listener;
    }

    public static int a() {
        return mode;
    }

    /** A listener is registered. */
    public static boolean b() {
        return listener() != null;
    }

    /** A picture was asked for. */
    public static boolean c() {
        return pictureRequested;
    }

    /** Frames are turned to the display and decoded for the listener. */
    public static boolean d() {
        return b() && mode == 0;
    }

    public static void e(boolean requested) {
        pictureRequested = requested;
    }

    public static void f(Image image, d[] results, Object extra) {
        DecodeCallback l = listener();
        if (l != null && results != null) {
            l.onDecode(results);
        }
    }

    public static void g(d[] results, byte[] data, int width, int height) {
        f(null, results, null);
    }
}
