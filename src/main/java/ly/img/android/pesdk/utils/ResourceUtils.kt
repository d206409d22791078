package ly.img.android.pesdk.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {
    /** The colour of a colour resource, resolved in the theme. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int, theme: Resources.Theme?): Int =
        ResourcesCompat.getColor(context.resources, colorRes, theme)

    /** The bitmap of a drawable resource. */
    @JvmStatic
    fun getBitmap(resources: Resources, drawableRes: Int): Bitmap =
        BitmapFactory.decodeResource(resources, drawableRes)

    /**
     * Width and height of a drawable resource: of its bitmap, else its intrinsic size.
     */
    @JvmStatic
    fun getImageSize(resources: Resources, drawableRes: Int): IntArray {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(resources, drawableRes, options)
        if (options.outWidth > 0 && options.outHeight > 0) return intArrayOf(options.outWidth, options.outHeight)
        val drawable = ResourcesCompat.getDrawable(resources, drawableRes, null)
        return intArrayOf(drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight ?: 0)
    }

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

    /**
     * A 1 x 1 transparent bitmap: stands for "no image" (e.g. an empty mask).
     */
    @JvmField
    val NOTHING_BITMAP: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
