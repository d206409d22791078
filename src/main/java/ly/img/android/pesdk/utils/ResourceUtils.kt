package ly.img.android.pesdk.utils

import android.content.Context
import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat

object ResourceUtils {
    /** The colour of a colour resource, resolved in the theme. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int, theme: Resources.Theme?): Int =
        ResourcesCompat.getColor(context.resources, colorRes, theme)
}
