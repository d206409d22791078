package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.text_design.model.SizeValue

/**
 * Measures text set in one typeface.
 */
class DrawableFont(val typeface: Typeface) {

    constructor(font: ConfigItem) : this(font.typeface)

    /** The size of a text; the measured values follow [scaleX]. */
    class MeasuredText(private val width: Float, private val height: Float) {
        var scaleX = 1f
        val measuredWidth: Float
            get() = width * scaleX
        val measuredHeight: Float
            get() = height * scaleX
    }

    private fun paint(size: Float, align: Paint.Align = Paint.Align.LEFT) = TextPaint().also {
        it.typeface = typeface
        it.textSize = size
        it.textAlign = align
        it.isAntiAlias = true
    }

    private val textPaint = paint(12f)

    /** The paint text is drawn with; [obtainTextBounds] sets its size. */
    fun getTextPaint(): TextPaint = textPaint

    /** The ink bounds of the text at the size, which the text paint takes, so drawing matches. */
    fun obtainTextBounds(text: String, size: Float): PooledRect {
        textPaint.textSize = size
        return getTextBounds(text, size)
    }

    /** Width and ink height of a one-line text. */
    fun measureText(text: String, size: Float): MeasuredText {
        val bounds = getTextBounds(text, size)
        val measured = MeasuredText(bounds.width, bounds.height)
        bounds.recycle()
        return measured
    }

    /** Advance width and line height of a one-line text. */
    fun layoutText(text: String, size: Float): SizeValue {
        val paint = paint(size)
        return SizeValue(paint.measureText(text), paint.fontSpacing)
    }

    /** The ink bounds of the text drawn at the origin with the alignment. */
    fun getTextBounds(text: String, size: Float, align: Paint.Align = Paint.Align.LEFT): PooledRect {
        val paint = paint(size, align)
        val rect = Rect()
        paint.getTextBounds(text, 0, text.length, rect)
        val bounds = PooledRect.obtain(rect)
        val advance = paint.measureText(text)
        when (align) {
            Paint.Align.CENTER -> bounds.offset(-advance / 2f, 0f)
            Paint.Align.RIGHT -> bounds.offset(-advance, 0f)
            else -> Unit
        }
        return bounds
    }
}
