/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that holds the camera preview. */
public class HSMDecodeComponent extends FrameLayout {
    public HSMDecodeComponent(Context context) {
        super(context);
    }
}
