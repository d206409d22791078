package ly.img.android.pesdk.backend.text_design.model.row.defaults

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.kotlin_extension.drawTextInFrame
import ly.img.android.pesdk.backend.text_design.model.SizeValue
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Abstract TextDesignRow class that contains the main logic for rendering text in a PhotoEditor.
 */
abstract class TextDesignRow(
        val words: Words,
        private val width: Float,
        val attributes: TextDesignAttributes) {

    /**
     * Offset of this row.
     */
    var offset: Float = 0f

    /**
     *  The size used to define each element in [elements].
     * */
    val size: SizeValue = SizeValue(width, 0f)

    /**
     * All [TextDesignElement]s of this row, created on first access.
     */
    protected var elements: List<TextDesignElement> = emptyList()
        /**
         * Subclasses' createElements set size.height, so the row height is only valid after
         * elements is first read or reloaded.
         */
        private set
        get() {
            // An empty list counts as not yet created. A row that yields no elements recomputes
            // them on every access.
            if (field.isEmpty())
                field = createElements()
            return field
        }

    /**
     * Creates all elements that are used to render this [TextDesignRow].
     */
    protected abstract fun createElements(): List<TextDesignElement>

    /**
     * Used to draw the background of this row. Draws nothing by default.
     */
    open fun drawBackground(canvas: Canvas) {
    }

    /**
     * The frame of the whole row, from the origin to the current [size].
     * @see PooledRect
     */
    protected open val frame: PooledRect
        get() = PooledRect.obtain(0f, 0f, size.width, size.height)

    /**
     * Calculates a default text frame based on the result of [frame].
     * @see PooledRect
     */
    protected open val textFrame: PooledRect
        get() = PooledRect.obtain(frame)

    /**
     * Called to reload the [elements] list within this row.
     */
    fun reloadElements() {
        // This recreates the elements and, through createElements, recalculates size.height.
        elements = createElements()
    }

    /**
     * Used to draw the [TextDesignElement]s of this row on the specified [canvas].
     * The [PooledRect] of each element is calculated by [getElementFrame].
     *
     * @see PooledRect
     */
    open fun drawElements(canvas: Canvas) {
        elements.forEach { element ->
            val text = element.text
            // save and restore around each element keep canvas changes made while drawing one
            // element from affecting the next.
            canvas.save()
            val font = DrawableFont(element.font)
            val TEXT_PAINT = TextPaint()
            TEXT_PAINT.apply {
                this.typeface = font.typeface
                this.isAntiAlias = true
                this.isFilterBitmap = true
                this.textAlign = Paint.Align.LEFT
                // This replaces the LEFT set just above, so attributes.alignment is the alignment
                // that takes effect.
                this.textAlign = attributes.alignment
                // This matches the size of 1000 used when the element frames were measured, so the
                // text fits its frame.
                this.textSize = 1000f
                this.color = attributes.textColor
            }

            val frame = getElementFrame(element, 1000f)
            canvas.drawTextInFrame(text, TEXT_PAINT, frame, element.isFixOffset)
            canvas.restore()
        }
    }


    /**
     * This allows the row to set additional offsets and scaling options around each element.
     *
     * @param element The element used to translate the location in the canvas to a frame
     *
     * @param fontSize The font size used by the current row [element].
     */
    open fun getElementFrame(element: TextDesignElement, fontSize: Float): PooledRect {
        // Subclasses override this to add offsets or scaling. The default uses the element's own
        // frame, and fontSize plays no part here.
        return PooledRect.obtain(element.frame)
    }

    /**
     * Used to draw elements over the result of [drawElements].
     */
    open fun drawForeground(canvas: Canvas) {}

    companion object
}
