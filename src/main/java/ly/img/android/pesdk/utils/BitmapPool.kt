package ly.img.android.pesdk.utils

import android.graphics.Bitmap

/**
 * Where the editor gets its working bitmaps from.
 */
class BitmapPool private constructor() {

    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

    companion object {
        private val instance = BitmapPool()

        @JvmStatic
        fun get() = instance
    }
}
