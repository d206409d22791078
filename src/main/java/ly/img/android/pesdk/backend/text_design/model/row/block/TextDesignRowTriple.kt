package ly.img.android.pesdk.backend.text_design.model.row.block

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.LayoutMath
import ly.img.android.pesdk.backend.text_design.model.TextDesignElement
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 *
 * Creates a text design row that displays 3 words:
 * two words stacked on top of each other, next to a third word.
 * The [orientation] defines on which side the stacked words are placed.
 */
class TextDesignRowTriple(
        words: Words,
        width: Float,
        attributes: TextDesignAttributes,
        /**
         * Defines if the two stacked words are placed on the [left] or on the [right] side.
         */
        private val orientation: Orientation
) : TextDesignRow(words, width, attributes) {

    override fun createElements(): List<TextDesignElement> {
        /**
         * Returns an empty element list.
         * */
        if (words.size <= 0)
            // The elements getter treats an empty list as not yet created, so a row without words
            // calls createElements again on every access.
            return ArrayList()
        // Indexes 0 to 2 are read below, so this call must return at least three entries, even
        // when there are fewer words.
        val joinedWords = words.joined(3)
        /**
         * [resultWords] contains all words ordered according to the specified [orientation].
         */
        val resultWords = when (orientation) {
            Orientation.left -> arrayOf(joinedWords[0], joinedWords[1], joinedWords[2])
            // resultWords is always ordered stacked top, stacked bottom, single word. For right,
            // the single word is joinedWords[0].
            Orientation.right -> arrayOf(joinedWords[1], joinedWords[2], joinedWords[0])
        }
        /**
         * Define the [drawableFont] which is used to measure the word length.
         */
        val drawableFont = DrawableFont(attributes.font)

        /**
         * [lines] contains the measured frame of each word, measured from the [drawableFont]
         * at a fixed font size of 1000.
         */
        val lines = resultWords.map {
            // Everything is measured at size 1000 and later scaled, so only the proportions
            // matter. drawElements also draws at 1000.
            drawableFont.measureText(it, 1000f)
        }.toTypedArray()

        /**
         * [sizes] contains width and height of the first two words ([lines] 0 and 1), stacked vertically.
         */
        val sizes = LayoutMath.splitVertically(
                1000f - SPACING_RATIO * 1000f,
                lines[0].measuredWidth,
                lines[0].measuredHeight,
                lines[1].measuredWidth,
                lines[1].measuredHeight)


        /**
         * [adjustedMatrix] splits the row width between the stacked words and the third word.
         * Index 0 and 1 are width and height of the stacked words, 2 and 3 those of the third word.
         */
        val adjustedMatrix = LayoutMath.splitHorizontally(size.width - size.width * EDGE_RATIO,
                sizes[0],
                1000f,
                lines[2].measuredWidth,
                lines[2].measuredHeight)

        // Scales the stacked words to the width of their column.
        val adjustMentFactor = (adjustedMatrix[0] / sizes[0])
        // All four entries are scaled by one factor to keep the stack's proportions. For example,
        // a stack width of 500 and a column width of 250 give 0.5.
        for (index in sizes.indices) {
            sizes[index] *= adjustMentFactor
        }

        val rx: Float
        val lx: Float

        // The gap is EDGE_RATIO of the row width, 20 for a width of 1000. Left puts the stack at x
        // 0 and the single word after it. Right reverses this.
        when (orientation) {
            Orientation.left -> {
                lx = 0f
                rx = lx + (adjustedMatrix[0] + size.width * EDGE_RATIO)
            }
            Orientation.right -> {
                rx = 0f
                lx = rx + (adjustedMatrix[2] + size.width * EDGE_RATIO)
            }
        }

        val firstFrame = PooledRect.obtain().apply {
            this.setLeft(lx)
            this.setTop(0f)
            this.setRight(sizes[0] + this.getLeft())
            this.setBottom(sizes[1] + this.getTop())
        }

        val secondFrame = PooledRect.obtain().apply {
            this.setLeft(lx)
            // The bottom word starts below the top word's height plus a gap of SPACING_RATIO times
            // the row height.
            this.setTop(sizes[1] + adjustedMatrix[1] * SPACING_RATIO)
            this.setRight(sizes[2] + this.getLeft())
            this.setBottom(sizes[3] + this.getTop())
        }

        val thirdFrame = PooledRect.obtain().apply {
            this.setLeft(rx)
            this.setTop(0f)
            this.setRight(adjustedMatrix[2] + this.getLeft())
            this.setBottom(adjustedMatrix[3] + this.getTop())
        }

        // The row height gets the SPACING_RATIO gap added, so 300 becomes 315.
        size.height = adjustedMatrix[1] + SPACING_RATIO * adjustedMatrix[1]

        val frames = arrayOf(firstFrame, secondFrame, thirdFrame)

        // frames[i] and resultWords[i] share the same index order, so the frames stay paired with
        // their words.
        return (0 until 3).map {
            TextDesignElement(resultWords[it], frames[it], attributes.font, isFixOffset = true)
        }
    }


    /**
     * @see TextDesignRowTriple
     */
    enum class Orientation { right, left }

    companion object {
        /**
         * Width of the empty space between the stacked words and the third word, relative to the row width.
         */
        @JvmField
        val EDGE_RATIO = 0.02f

        /**
         * Size of the empty space between the two stacked words.
         */
        @JvmField
        val SPACING_RATIO = 0.05f
    }
}
