/*
 * Stand-in for the Honeywell SwiftDecoder barcode SDK (com.honeywell.*, not published): only the
 * members the barcode camera code calls. Decoding is handed to ZXing (com.google.zxing:core).
 */
package com.honeywell.barcode;

/** A camera preview frame and its number. */
public class FrameData {
    public byte[] data;
    public int frameId;
    public int width;
    public int height;
}
