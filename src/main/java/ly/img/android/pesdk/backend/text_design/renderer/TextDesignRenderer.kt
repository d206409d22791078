/*
 * Renders a text design to a canvas in two calls: generateLayout lays out the text once at a fixed
 * reference width of 1000 units, and render scales that result to any pixel width. The seed given
 * to generateLayout is kept, so the background gets the same random sequence on every render. Rows
 * are drawn one under another, each with its own translation and skew. In mask mode everything is
 * drawn in white and then inverted into textColor.
 */
package ly.img.android.pesdk.backend.text_design.renderer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import androidx.annotation.ColorInt
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextBlock
import ly.img.android.pesdk.backend.text_design.model.row.masked.MaskedTextDesignRow
import kotlin.math.roundToInt

class TextDesignRenderer(private val stateHandler: StateHandler) {

    val paint by lazy { Paint() }

    private var layoutResult: TextBlock? = null

    private var seed: Long = 0

    /**
     * Width over height of the layout; throws until generateLayout has run.
     */
    fun getAspectRatio(): Float {
        layoutResult?.measureSize()?.apply {
            return width / height
        }

        throw RuntimeException("generate layout first")
    }

    fun generateLayout(layout: TextDesign, text: String, seed: Long) {
        val destinationWidth = 1000f

        this.seed = seed
        layout.bindStateHandler(stateHandler)
        layout.setSeed(seed)
        layoutResult = layout.layout(text, destinationWidth)
    }

    fun render(canvas: Canvas, destinationWidth: Float, @ColorInt textColor: Int, shouldRenderOnlyMask: Boolean) {
        // Example: a destinationWidth of 500 with aspect ratio 2 gives scale 0.5 and a 500×250
        // pixel target.
        val scale = (destinationWidth / 1000f)
        val aspectRatio = getAspectRatio()
        val layout = layoutResult ?: throw RuntimeException("generate layout first")
        val dWidth = destinationWidth.roundToInt()
        val dHeight = (dWidth / aspectRatio).roundToInt()
        val insetsRect = PooledRect.obtain().apply {
            setTop(layout.relativeInsets.getTop())
            setLeft(layout.relativeInsets.getLeft())
            setBottom(layout.relativeInsets.getBottom())
            setRight(layout.relativeInsets.getRight())
        }
        // The insets are relative, so multiplying by 1000 turns them into layout units.
        val insets = insetsRect.scaleSize(1000f)
        val lineSpacing = layout.getRelativeLineSpacing() * 1000f

        var y = insets.getTop()
        canvas.save()
        try {
            // The background is drawn before canvas.scale, so it works in pixel size, not in
            // layout units.
            layout.background?.draw(canvas,
                    SizeValue(dWidth.toFloat(), dHeight.toFloat()), layout.relativeInsets, if (shouldRenderOnlyMask) Color.WHITE else textColor, SeededRandom(seed)
            )

            canvas.scale(scale, scale)
            val rowMatrix = PooledMatrix.obtain()
            layout.getRows().forEach { row ->
                canvas.save()
                rowMatrix.reset()
                rowMatrix.postTranslate(insets.getLeft(), y)
                // Skews y in proportion to x by the row's offset, which shears the row.
                rowMatrix.postSkew(0f, row.offset)
                canvas.concat(rowMatrix)
                row.attributes.textColor = (if (shouldRenderOnlyMask) Color.WHITE else textColor)
                row.attributes.tintColor = (if (shouldRenderOnlyMask) Color.WHITE else textColor)
                if (row is MaskedTextDesignRow) {
                    row.backgroundColor = (if (shouldRenderOnlyMask) Color.WHITE else textColor)
                    row.drawOverlay = shouldRenderOnlyMask
                }
                // Per row, the foreground is drawn first, then the elements, then the background.
                row.drawForeground(canvas)
                row.drawElements(canvas)
                row.drawBackground(canvas)
                canvas.restore()
                // The next row starts below this one's height plus the scaled line spacing.
                y += row.size.height + lineSpacing
            }

            rowMatrix.recycle()
        } finally {
            // Undoes the outer save even when a row throws.
            canvas.restore()
        }


        if (shouldRenderOnlyMask) {
            // The rect reaches one pixel beyond each edge so that edge pixels are covered. SRC_OUT
            // keeps the source only where the destination is empty, so drawn white areas turn
            // transparent and empty areas turn textColor.
            val rect = PooledRect.obtain(-1f, -1f, dWidth + 1f, dHeight + 1f)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            paint.color = textColor
            canvas.drawRect(rect, paint)
            rect.recycle()
        }
    }

    /**
     * Tells whether render and getAspectRatio can be called without throwing.
     */
    fun hasLayout(): Boolean {
        return layoutResult != null
    }

    companion object
}
