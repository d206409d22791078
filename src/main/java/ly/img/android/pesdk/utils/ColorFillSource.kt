/*
 * Builds a swatch bitmap for a colour from two image sources, drawing the overlay, at the base's
 * size, on top of the tinted base.
 */
package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A colour swatch: the base image tinted with a colour, the overlay image drawn over it as it is.
 */
class ColorFillSource(private val base: ImageSource, private val overlay: ImageSource) {

    fun getColoredBitmap(color: Int): Bitmap {
        val baseBitmap = base.getBitmap(SIZE, SIZE, false, null)
        val result = Bitmap.createBitmap(baseBitmap?.width ?: SIZE, baseBitmap?.height ?: SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        if (baseBitmap != null) {
            // SRC_IN keeps the base's alpha and replaces its colour with the given one, so the
            // shape is tinted flat.
            canvas.drawBitmap(baseBitmap, 0f, 0f, Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) })
        } else {
            // Without a base image, the 64 x 64 result is filled with the colour.
            canvas.drawColor(color)
        }
        overlay.getBitmap(result.width, result.height, false, null)?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        return result
    }

    private companion object {
        const val SIZE = 64
    }
}
