package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ResourceUtils {
    /**
     * Decodes the image file at a power-of-two sample size that keeps it at least [size] pixels:
     * on its shorter side if [minSide], else on its longer side. Null if it can't be decoded.
     */
    @JvmStatic
    fun decodeSampledBitmap(path: String, size: Int, minSide: Boolean): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val side = if (minSide) minOf(bounds.outWidth, bounds.outHeight) else maxOf(bounds.outWidth, bounds.outHeight)
        var sampleSize = 1
        while (size > 0 && side / (sampleSize * 2) >= size) {
            sampleSize *= 2
        }
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
    }
}
