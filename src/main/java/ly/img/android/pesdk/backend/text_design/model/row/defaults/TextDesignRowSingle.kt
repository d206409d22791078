package ly.img.android.pesdk.backend.text_design.model.row.defaults

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 *
 * Generates a [TextDesignRow] rendering text in a single line.
 *
 * The value of [insets] is used for calculating the position of the [TextDesignElement]'s frame.
 * The frame represents the inner frame used for drawing the text.
 *
 * @see TextDesignElement
 */
open class TextDesignRowSingle(
        words: Words,
        width: Float,
        attributes: TextDesignAttributes)
    : TextDesignRow(words, width, attributes) {

    /**
     * Contains the inset values used for drawing a text in this [TextDesignRow].
     */
    protected val insets = PooledRect.permanent(0f, 0f, 0f, 0f)


    /**
     * This sets size.height as a side effect, so the row has no height until its elements are
     * created.
     */
    override fun createElements(): MutableList<TextDesignElement> {
        // Only the first entry is used. A missing or empty entry makes the row produce no
        // elements.
        val first = words.joined(1).firstOrNull() ?: ""
        /**
         * Returns an empty element list.
         */
        if (first.isEmpty()) return ArrayList()
        /**
         * The [drawableFont] is returned using the font specified by the [attributes].
         */
        val drawableFont = DrawableFont(attributes.font)
        /**
         * The [measuredText] is the result of measuring the text with the [drawableFont] at a font size of 1000,
         * scaled to the width of the [textFrame].
         */
        val measuredText = drawableFont.measureText(first, 1000f).apply {
            // scaleX stretches the text horizontally to fill textFrame. A frame width of 500 and a
            // measured width of 1000 give 0.5.
            scaleX = textFrame.width() / measuredWidth
        }

        /**
         * Updates the size value of the [TextDesignRow] to the measured height
         * of the [measuredText] element plus the top and bottom insets.
         */
        size.height = measuredText.measuredHeight + insets.getTop() + insets.getBottom()
        /**
         * A copy of [textFrame] with the height of the row, moved down by the top inset.
         * @see PooledRect
         */
        val resultFrame = PooledRect.obtain(textFrame).apply {
            // The height includes both insets, and the frame is then moved down by the top inset.
            // insets start at zero, so subclasses supply the actual values.
            this.setHeight(size.height)
            this.offset(0f, insets.getTop())
        }
        /**
         * Creates a [TextDesignElement] that represents one element of this [TextDesignRow].
         */
        return arrayListOf(TextDesignElement(
                text = first,
                frame = resultFrame,
                font = attributes.font,
                isFixOffset = true))
    }

    companion object
}
