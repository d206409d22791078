/*
 * Draws one row of text with an image that serves either as a cut-out mask behind the text or as a
 * plain image over it. The constructor insets become the row insets, which shrink textFrame on
 * every side. When maskVisible or drawOverlay is set, drawBackground paints the image and element
 * frames move up by the top inset. Otherwise, drawForeground may retint the text and then paints
 * the image.
 */
package ly.img.android.pesdk.backend.text_design.model.row.masked

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import androidx.annotation.ColorInt

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.ImageDrawMode
import ly.img.android.pesdk.kotlin_extension.drawImage
import ly.img.android.pesdk.kotlin_extension.setPaintColor

/**
 * Draws one row of text together with a mask image.
 */
open class MaskedTextDesignRow(
    words: Words,
    /** Amount of horizontal pixel this row uses of its parent frame **/
    width: Float,
    attributes: TextDesignAttributes,
    private val image : ImageSource?,
    /** Content insets */
    imageInsets: PooledRect,
    private val capInsets: Rect?,
    @ColorInt
    var backgroundColor: Int
) : TextDesignRowSingle(words, width, attributes) {
    /**
     * These flags may change between draws; isMaskActive reads both maskVisible and drawOverlay.
     */
    var drawOverlay = false
    var tintEnabled = true
    var maskVisible = true

    init {
        this.insets.set(imageInsets)
    }

    override fun drawBackground(canvas: Canvas) {
        super.drawBackground(canvas)
        if (isMaskActive() || drawOverlay)
            this.image?.let { image ->
                val bubbleFrame = this.frame

                val paint = Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    setPaintColor(backgroundColor)
                }
                // SRC_OUT keeps the image only where the canvas below is still transparent, so the
                // image, colored with backgroundColor, shows only outside what the background
                // already drew.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

                canvas.drawImage(
                    image,
                    bubbleFrame,
                    paint,
                    ImageDrawMode.FIT,
                    capInsets
                )
            }
    }

    override val textFrame: PooledRect
        get() = PooledRect.obtain(frame).apply {
            this.top += insets.top
            this.left += insets.left
            this.right -= insets.right
            this.bottom -= insets.bottom
        }

    fun isMaskActive() = maskVisible || drawOverlay

    override fun getElementFrame(element: TextDesignElement, fontSize: Float): PooledRect {
        return PooledRect.obtain(
            super.getElementFrame(
                element,
                fontSize
            )
        ).apply {
            if (isMaskActive()) {
                // The frame shifts up by exactly insets.top; for example, a top inset of 20 raises
                // the text by 20.
                offset(0f, -insets.top)
            }
        }
    }

    override fun drawForeground(canvas: Canvas) {
        if (tintEnabled && !isMaskActive()) {
            val code = backgroundColor
            // Each channel ranges from 0 to 255, so a sum of 765 means pure white; only then is
            // the text set to black, and any other background gives white text.
            if (Color.red(code) + Color.green(code) + Color.blue(code) == 765) {
                // This writes into the attributes object, so the new color stays in effect for
                // later draws until it is changed again.
                attributes.textColor = Color.BLACK
            } else {
                attributes.textColor = Color.WHITE
            }
        }

        if (!isMaskActive() && !drawOverlay) {
            this.image?.let { image ->
                val bubbleFrame = this.frame

                val paint = Paint().apply {
                    isAntiAlias = true
                    isFilterBitmap = true
                    setPaintColor(backgroundColor)
                }

                // No transfer mode is set, so the image simply paints over whatever is already on
                // the canvas.
                canvas.drawImage(
                    image,
                    bubbleFrame,
                    paint,
                    ImageDrawMode.FIT,
                    capInsets
                )
            }
        }
    }
}
