/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

/** One decoded code. */
public class d {
    public final String text;
    public final String format;

    public d(String text, String format) {
        this.text = text;
        this.format = format;
    }
}
