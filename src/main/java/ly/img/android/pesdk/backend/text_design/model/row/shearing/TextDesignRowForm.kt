/*
 * Draws a decorative, text-free row as filled shapes inside the row's frame, chosen by a FormType
 * given at construction: a bar, two bars or dotted lines, or rounded lines. The constructor fixes
 * width and height and stores the shearing angle in offset, which a renderer can apply as a skew.
 * createElements gives one empty-text element covering the frame. drawElements splits the frame
 * into sub-rects and fills them with the shared paint. Temporary rects come from PooledRect and
 * are recycled after drawing.
 */
package ly.img.android.pesdk.backend.text_design.model.row.shearing

import android.graphics.Canvas
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

class TextDesignRowForm : TextDesignRow {

    enum class FormType {
        rect, doubleRect, doubleRectFirstPunctuated, doubleRectSecondPunctuated,
        longLine, longAndShortLine
    }

    /**
     * Built on first use, so its fill color is read from attributes.textColor only once; a later
     * change to textColor does not reach this paint.
     */
    val paint by lazy {
        Paint().apply {
            isFilterBitmap = true
            isAntiAlias = true
            color = attributes.textColor
            style = Paint.Style.FILL
        }
    }

    private var formType: FormType

    constructor(
        width: Float,
        height: Float,
        shearingAngle: Float = 0f,
        type: FormType
    ) : super(
        Words(),
        width,
        TextDesignAttributes.DEFAULT
    ) {
        formType = type
        // The super constructor takes only a width, so the height is set here.
        size.height = height
        offset = shearingAngle
    }

    // Draws dots along the rect, leaving a gap of one diameter between them.
    private fun drawDots(rect: PooledRect, canvas: Canvas) {
        // The dot diameter equals the rect height, and each step of four radii leaves a
        // one-diameter gap. Example: left 0, right 100, height 10 gives radius 5, maxX 95 and
        // centres at 5, 25, 45, 65 and 85.
        val radius = rect.getHeight() / 2
        var x = rect.getLeft() + radius
        val maxX = rect.getRight() - radius
        val y = rect.centerY()
        while (x < maxX) {
            canvas.drawCircle(x, y, radius, paint)
            x += radius * 4
        }
    }

    override fun createElements(): List<TextDesignElement> {
        // One element with empty text reserves the whole frame.
        return arrayListOf(TextDesignElement("", frame, attributes.font))
    }

    override fun drawElements(canvas: Canvas) {
        when (formType) {
            FormType.rect -> {
                val rect = frame
                canvas.drawRect(rect, paint)
            }
            FormType.doubleRect,
            FormType.doubleRectFirstPunctuated,
            FormType.doubleRectSecondPunctuated -> {
                // The frame is cut into thirds: rect1 fills the top third, rect2 the bottom third,
                // and the middle third stays empty. With a frame height of 30, the bars cover 0–10
                // and 20–30.
                val partHeight = frame.getHeight() / 3
                val rect1 = PooledRect.obtain().apply {
                    setTop(frame.getTop())
                    setLeft(frame.getLeft())
                    setRight(getLeft() + frame.getWidth())
                    // The bottom is computed from getTop(), so setTop must run first.
                    setBottom(getTop() + partHeight)
                }
                val rect2 = PooledRect.obtain().apply {
                    setTop(frame.getTop() + 2 * partHeight)
                    setLeft(frame.getLeft())
                    setRight(getLeft() + frame.getWidth())
                    setBottom(getTop() + partHeight)
                }

                when (formType) {
                    FormType.doubleRect -> {
                        canvas.drawRect(rect1, paint)
                        canvas.drawRect(rect2, paint)
                    }
                    FormType.doubleRectFirstPunctuated -> {
                        drawDots(rect1, canvas)
                        canvas.drawRect(rect2, paint)
                    }
                    FormType.doubleRectSecondPunctuated -> {
                        canvas.drawRect(rect1, paint)
                        drawDots(rect2, canvas)
                    }
                    else -> {
                        // Reached only if the outer when lets another type into this branch.
                        throw RuntimeException()
                    }
                }

                // Both rects go back to the pool only after both have been drawn.
                rect1.recycle()
                rect2.recycle()
            }

            FormType.longLine -> {
                // The pill covers the top half of the frame, and its corner radius of half its own
                // height gives round ends.
                val height = frame.getHeight() / 2f
                val rect = PooledRect.obtain().apply {
                    setTop(frame.getTop())
                    setLeft(frame.getLeft())
                    setRight(getLeft() + frame.getWidth())
                    setBottom(getTop() + height)
                }
                canvas.drawRoundRect(rect, rect.getHeight() / 2f, rect.getHeight() / 2f, paint)
                rect.recycle()
            }

            FormType.longAndShortLine -> {
                // Example: a 100×50 frame gives height 10 and widthDif 7.5. rect1 spans y 10–20
                // across the full width. rect2 spans y 42.5–50, x 25–75, sitting on the bottom
                // edge.
                val height = frame.getHeight() / 5f
                val widthDif = height * 0.75f
                val rect1 = PooledRect.obtain().apply {
                    setTop(frame.getTop() + height)
                    setLeft(frame.getLeft())
                    setRight(getLeft() + frame.getWidth())
                    setBottom(getTop() + height)
                }
                val rect2 = PooledRect.obtain().apply {
                    setTop(frame.getBottom() - widthDif)
                    setLeft(frame.centerX() - frame.getWidth() / 4f)
                    setRight(frame.centerX() + frame.getWidth() / 4f)
                    setBottom(getTop() + widthDif)
                }
                canvas.drawRoundRect(rect1, rect1.height() / 2f, rect1.height() / 2f, paint)
                canvas.drawRoundRect(rect2, rect2.height() / 2f, rect2.height() / 2f, paint)
                rect1.recycle()
                rect2.recycle()
            }
        }
    }
}
