/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

import android.content.Context;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/** The decoder: finds the code in a luminance frame. */
public class DecodeManager {
    private static DecodeManager instance;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static synchronized DecodeManager c(Context context) {
        if (instance == null) {
            instance = new DecodeManager();
        }
        return instance;
    }

    /** Decodes the frame; an empty array when it holds no code. */
    public synchronized d[] g(byte[] data, int width, int height, int rowStride) {
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, rowStride, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return new d[] {new d(result.getText(), result.getBarcodeFormat().name())};
        } catch (ReaderException e) {
            return new d[0];
        } finally {
            reader.reset();
        }
    }

    /** Whether frames are held back in continuous mode: the stand-in holds none back. */
    public boolean q() {
        return false;
    }

    /** Whether a held-back frame may pass. */
    public boolean p() {
        return true;
    }

    /** Whether raw frames go to the callback undecoded: the stand-in always decodes. */
    public boolean r() {
        return false;
    }
}
