package ly.img.android.pesdk.kotlin_extension

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ConfigAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import kotlin.reflect.KClass

fun atLeast(value: Float, minimum: Float): Float = if (value < minimum) minimum else value

fun atMost(value: Int, maximum: Int): Int = if (value > maximum) maximum else value

fun ensureMinimum(value: Float, minimum: Float): Float = if (value < minimum) minimum else value

/** The registered asset of the type with the id; throws when none is registered. */
fun <T : ConfigAsset> getAssetById(assetConfig: AssetConfig, type: KClass<T>, id: String): T =
    assetConfig.requireConfig(type.java, id)

/** Tints what the paint draws (images too) with the colour, its alpha included. */
fun Paint.setPaintColor(color: Int) {
    this.color = color
    colorFilter = PorterDuffColorFilter(color or 0xFF000000.toInt(), PorterDuff.Mode.SRC_IN)
    alpha = Color.alpha(color)
}

@JvmName("setPaintColorOf")
fun setPaintColor(paint: Paint, color: Int) = paint.setPaintColor(color)

enum class ImageDrawMode {
    /** Kept in its aspect ratio, centred in the frame. */
    CENTER,
    /** Stretched over the frame. */
    FIT
}

/**
 * Draws the image into the frame. With [capInsets] (in image pixels) the corners keep their size
 * and only the middle parts stretch, like a nine-patch.
 */
fun Canvas.drawImage(image: ImageSource, frame: RectF, paint: Paint, mode: ImageDrawMode, capInsets: Rect? = null) {
    val bitmap = image.bitmap ?: return
    val w = bitmap.width.toFloat()
    val h = bitmap.height.toFloat()
    if (capInsets != null) {
        val xs = floatArrayOf(0f, capInsets.left.toFloat(), w - capInsets.right, w)
        val ys = floatArrayOf(0f, capInsets.top.toFloat(), h - capInsets.bottom, h)
        val dxs = floatArrayOf(frame.left, frame.left + capInsets.left, frame.right - capInsets.right, frame.right)
        val dys = floatArrayOf(frame.top, frame.top + capInsets.top, frame.bottom - capInsets.bottom, frame.bottom)
        for (row in 0 until 3) for (col in 0 until 3) {
            drawBitmap(
                bitmap,
                Rect(xs[col].toInt(), ys[row].toInt(), xs[col + 1].toInt(), ys[row + 1].toInt()),
                RectF(dxs[col], dys[row], dxs[col + 1], dys[row + 1]),
                paint
            )
        }
        return
    }
    val destination = when (mode) {
        ImageDrawMode.FIT -> RectF(frame)
        ImageDrawMode.CENTER -> {
            val scale = minOf(frame.width() / w, frame.height() / h)
            RectF(0f, 0f, w * scale, h * scale).apply { offset(frame.centerX() - width() / 2f, frame.centerY() - height() / 2f) }
        }
    }
    drawBitmap(bitmap, null, destination, paint)
}
