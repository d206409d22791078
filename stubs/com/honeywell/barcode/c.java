/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

/** A luminance frame: pixels, width, height, row stride. */
public class c {
    public byte[] a;
    public int b;
    public int c;
    public int d;
}
