/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

import android.hardware.camera2.CaptureRequest;

/** Told of the camera's preview request before it starts, to add its own settings. */
public interface b {
    void a(CaptureRequest.Builder builder);
}
