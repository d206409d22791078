package ly.img.android.pesdk.utils

import android.content.Context
import android.content.res.Resources

object ColorResources {
    /** The colour of a colour resource, resolved in the theme. */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int, theme: Resources.Theme?): Int =
        ResourceUtils.getColor(context, colorRes, theme)
}
