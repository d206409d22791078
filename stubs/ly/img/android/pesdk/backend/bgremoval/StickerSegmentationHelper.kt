// Stand-in for the segmentation engine of the maker's background-removal module (an on-device ML
// model that can't be had): it finds no foreground, so every sticker reports "no removal".
package ly.img.android.pesdk.backend.bgremoval

import android.graphics.Bitmap

class StickerSegmentationHelper {
    private var onResult: ((mask: Bitmap, isForegroundDetected: Boolean) -> Unit)? = null

    fun setOnResult(callback: (mask: Bitmap, isForegroundDetected: Boolean) -> Unit) {
        onResult = callback
    }

    /**
     * Segments the bitmap the source gives; on a thread of its own if [async].
     */
    fun process(async: Boolean, source: () -> Bitmap) {
        val task = Runnable {
            val input = source()
            val mask = Bitmap.createBitmap(input.width.coerceAtLeast(1), input.height.coerceAtLeast(1), Bitmap.Config.ALPHA_8)
            onResult?.invoke(mask, false)
        }
        if (async) Thread(task, "StickerSegmentation").start() else task.run()
    }

    fun release() {
        onResult = null
    }
}
