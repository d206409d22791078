/*
 * Lays out the first word entry as wrapped text inside a masked row's insets and draws it at a
 * uniform scale. A shared TextInBoundsDrawer holds the text. textLayout sets the text at reference
 * size 1000 and derives a scale from the inset width. getElementFrame places the scaled block by
 * alignment, and drawElements fits the drawer's bounds into that frame. Because the drawer keeps
 * only the last text set, each draw calls getElementFrame before drawing.
 */
package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.text.TextInBoundsDrawer
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ensureMinimum

/**
 * Draws multiline text inside a masked row.
 */
open class TextDesignRowMultiline (
    words: Words,
    /** Amount of horizontal pixel this row uses of its parent frame **/
    width: Float,
    attributes: TextDesignAttributes,
    image : ImageSource?,
    /** Content insets */
    imageInsets: PooledRect,
    capInsets: Rect? = null,
    backgroundColor: Int,
    /** Calculated the y-offset from top of a new row in percent of the row height**/
    private var centerOffset: Float = 0f,
    /** Sizes this element to the given content **/
    private var sizeToFitContent : Boolean = false,
    /** Text size overscale **/
    private var textScaleFactor: Float = 0.95f,
    /** Minimum height **/
    private var minimumHeight: Float = 0f,
    /** Place text centered vertically **/
    private var centeredVertically: Boolean = false

) : MaskedTextDesignRow(words, width, attributes, image, imageInsets, capInsets, backgroundColor) {

    /**
     * Auto scaling is off because scaling is applied to the canvas in drawElements instead.
     */
    private val textInBoundsDrawer by lazy { TextInBoundsDrawer().apply {
        autoScale = false
        isCentered = true
    } }

    override fun createElements(): MutableList<TextDesignElement> {
        val text = words[0]
        val shape = textFrame

        val textElement =
            TextDesignElement(
                text,
                shape,
                attributes.font
            )

        // The element frame is replaced by the laid-out frame at size 1000 before the height is
        // settled.
        textElement.frame.set(getElementFrame(textElement, 1000f))
        if (sizeToFitContent || size.height <= 1f) {
            // Example: top and bottom insets of 10 and a text frame 80 high give a height of 100;
            // a minimumHeight of 120 then lifts it to 120.
            size.height = insets.top + textElement.frame.height + insets.bottom
        }
        size.height = ensureMinimum(size.height, minimumHeight)
        return arrayListOf(textElement)
    }

    override fun drawElements(canvas: Canvas) {
        for (element in elements) {
            val rectBounds = getElementFrame(element, 1000f)

            val bounds = textInBoundsDrawer.getRectBounds(PooledRect.obtain())
            // Taking the smaller of the two ratios keeps the text inside the frame on both axes.
            val scaleBoth = minOf(rectBounds.width / bounds.width, rectBounds.height / bounds.height)

            canvas.save()
            // The canvas is translated to the frame, scaled, then translated by the drawer's
            // bounds origin in scaled units; changing this order moves the text.
            canvas.translate(rectBounds.left, rectBounds.top)
            canvas.scale(scaleBoth, scaleBoth)
            canvas.translate(bounds.left , bounds.top)
            textInBoundsDrawer.draw(canvas)
            canvas.restore()
            bounds.recycle()
        }
    }

    override fun getElementFrame(element: TextDesignElement, fontSize: Float): PooledRect =
        PooledRect.obtain(frame).also {
            it.left += insets.left
            it.right -= insets.right


            val layoutSize = textLayout(element)
            // With sizeToFitContent, the insets count toward the height used for vertical
            // placement.
            val containerHeight = if(sizeToFitContent) {
                insets.top + layoutSize[1] + insets.bottom
            } else {
                layoutSize[1]
            }

            if (centeredVertically) {
                // Vertical positions here are computed from frame.height and the insets only, not
                // from frame.top.
                it.top = insets.top + (frame.height - containerHeight) / 2
            } else {
                when (attributes.alignment) {
                    Paint.Align.LEFT -> {
                        // LEFT places the block so it ends insets.top above frame.height.
                        it.top = frame.height - containerHeight - insets.top
                    }

                    Paint.Align.CENTER -> {
                        // Example: a frame height of 200, a container height of 100 and a
                        // centerOffset of 0.1 give a top of 50 + 10 = 60.
                        it.top = (frame.height -
                                containerHeight) / 2 +
                                centerOffset * containerHeight
                        it.left += (it.width - layoutSize[0]) / 2
                    }

                    Paint.Align.RIGHT -> {
                        it.top = insets.top
                        it.left = it.right - layoutSize[0]
                    }

                    else -> throw RuntimeException("Unsupported alignment mode")
                }
            }


            // Width and height are then replaced by the scaled text size.
            it.width = layoutSize[0]
            it.height = layoutSize[1]
        }

    /**
     * @return floatArrayOf(width, height, scaleFactor)
     */
    protected fun textLayout(layoutElement: TextDesignElement): FloatArray {
        val layoutFrame = PooledRect.obtain(frame).also {
            it.top += insets.top
            it.left += insets.left
            it.right -= insets.right
            it.bottom -= insets.bottom
        }

        textInBoundsDrawer.setText(
            layoutElement.text,
            true,
            createPaint(layoutElement.font)
        )

        // Line height is capped only when the inset area has real height and the row is not sizing
        // itself to the text.
        if(layoutFrame.height > 1f && !sizeToFitContent) {
            textInBoundsDrawer.setMaxLineHeight(layoutFrame.exactHeight().toFloat())
        }

        val bounds = textInBoundsDrawer.getRectBounds(PooledRect.obtain())

        // Example: an inset width of 500, a bounds width of 2000 and a factor of 0.95 give a scale
        // of 0.2375; bounds 400 high then become 95.
        val scaleBoth = layoutFrame.width / bounds.width * textScaleFactor
        layoutFrame.recycle()

        val layoutSize = floatArrayOf(bounds.width * scaleBoth, bounds.height * scaleBoth, scaleBoth)
        bounds.recycle()
        return layoutSize
    }

    /**
     * Size 1000 matches the reference size against which textLayout computes its scale factors.
     */
    fun createPaint(font: ConfigItem) =
        TextPaint().apply {
            val drawableFont = DrawableFont(font)
            typeface = drawableFont.typeface
            isAntiAlias = true
            isFilterBitmap = true
            textAlign = Paint.Align.LEFT
            textAlign =
                attributes.alignment
            textSize = 1000f
            color =
                attributes.textColor
        }
}
