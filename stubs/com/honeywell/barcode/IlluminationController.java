/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

import android.content.Context;

/** The scanner's illumination (a device part): plain stand-in that keeps its state. */
public class IlluminationController {
    private static IlluminationController instance;
    private boolean on;

    public static synchronized IlluminationController getInstance(Context context) {
        if (instance == null) {
            instance = new IlluminationController();
        }
        return instance;
    }

    public void setIllumination(boolean on) {
        this.on = on;
    }
}
