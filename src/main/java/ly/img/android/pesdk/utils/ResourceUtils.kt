package ly.img.android.pesdk.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {
    /** The colour of a colour resource, resolved in the theme. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int, theme: Resources.Theme?): Int =
        ResourcesCompat.getColor(context.resources, colorRes, theme)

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
}
