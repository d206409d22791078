package ly.img.android

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * Holds the application context the editor was started with.
 */
object ApplicationHolder {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun setContext(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContextOrNull(): Context? = context

    @JvmStatic
    fun getContext(): Context = context ?: throw IllegalStateException("The editor is not started, call ly.img.android.c.d(context) first")

    @JvmStatic
    fun getAppContext(): Context = getContext()

    @JvmStatic
    fun getAppResources(): Resources = AppResources.getResources()

    @JvmStatic
    fun getSystemService(name: String): Any? = getContext().getSystemService(name)

    /**
     * Draws the rect (with the corner radii) filled white into the bitmap and returns the bitmap.
     */
    @JvmStatic
    fun renderRect(bitmap: Bitmap, rect: RectF, radiusX: Float, radiusY: Float): Bitmap {
        Canvas(bitmap).drawRoundRect(rect, radiusX, radiusY, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE })
        return bitmap
    }
}
