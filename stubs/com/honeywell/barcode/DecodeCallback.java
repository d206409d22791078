/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

/** The app's decode callback: told of each decoded frame. */
public interface DecodeCallback extends b {
    /** A frame held these codes. */
    void onDecode(d[] results);

    /** A frame held no code. */
    void onNoResult();
}
