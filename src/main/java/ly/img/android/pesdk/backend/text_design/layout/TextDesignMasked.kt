/*
 * Builds one row per line, and each row is drawn inside a mask image picked from the
 * TextDesignMask entries. normalizeText keeps line breaks while isLineBreakEnabled is true and
 * otherwise calls the TextDesign normalisation. Either way, it then passes the text through
 * transformText, which subclasses may override. createRow turns the picked mask into a multiline
 * row: image, insets scaled by the width, vertical offset, minimum height and vertical centring,
 * with the attributes' tint colour as background. Both pickers are added to the inherited
 * randomSources.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.random.ArrayRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.TextDesignResources
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Each line is drawn inside a mask image (a bubble, a badge, a stroke of colour).
 */
open class TextDesignMasked : TextDesign {

    /** Whether line breaks of the input survive normalisation. */
    open val isLineBreakEnabled: Boolean
        get() = true

    /** Picks a text alignment per row. */
    protected val randomSource = ArrayRandom { Paint.Align.values() }.addToPool(randomSources)

    /**
     * Picks from every enum entry, so a new TextDesignMask entry can be chosen with no other
     * change.
     */
    private val maskRandom = ArrayRandom { TextDesignMask.values() }.addToPool(randomSources)

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    /**
     * A hook applied last in normalizeText, after any superclass normalisation; the default
     * returns the text unchanged.
     */
    open fun transformText(inputText: String): String = inputText

    override fun normalizeText(inputText: String): String =
        transformText(if (isLineBreakEnabled) inputText else super.normalizeText(inputText))

    /**
     * Example: width 1000 with firstSpeechBubble gives a minimumHeight of 500, and an insets rect
     * of 0.08, 0.06, 0.08, 0.14 before scaleSize(1000). The index is not used here.
     */
    override fun createRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        // A fresh pick for each row, so rows of one text may get different masks.
        val mask = maskRandom.pick()
        return TextDesignRowMultiline(
            words, width, attributes, mask.source, mask.insets.scaleSize(width),
            backgroundColor = attributes.tintColor,
            centerOffset = mask.relativeOffset,
            minimumHeight = mask.getScale(width),
            centeredVertically = mask.isCenteredVertically
        )
    }

    /**
     * A mask image; its height is [relativeHeight] of the row width, the text keeps [insets]
     * (fractions of the width) to its edges.
     */
    enum class TextDesignMask(
        private val imageId: Int,
        private val relativeHeight: Float,
        private val relativeInsets: FloatArray,
        val relativeOffset: Float,
        val isCenteredVertically: Boolean
    ) {
        /**
         * The inset values go to PooledRect.obtain in array order. The two speech bubbles mirror
         * each other by swapping the second and fourth values.
         */
        firstSpeechBubble(TextDesignResources.textDesignIconLowerS, 0.5f, floatArrayOf(0.08f, 0.06f, 0.08f, 0.14f), 0f, false),
        secondSpeechBubble(TextDesignResources.textDesignIconLowerT, 0.5f, floatArrayOf(0.08f, 0.14f, 0.08f, 0.06f), 0f, false),
        firstComicBubble(TextDesignResources.textDesignIconLowerU, 0.55f, floatArrayOf(0.1f, 0.08f, 0.1f, 0.16f), 0f, true),
        secondComicBubble(TextDesignResources.textDesignIconLowerV, 0.55f, floatArrayOf(0.1f, 0.16f, 0.1f, 0.08f), 0f, true),
        thirdComicBubble(TextDesignResources.textDesignIconLowerW, 0.6f, floatArrayOf(0.12f, 0.12f, 0.12f, 0.12f), 0f, true),
        /**
         * Only the first two watercolours shift the text, by 0.05 and -0.05; every other entry has
         * an offset of 0.
         */
        firstWatercolor(TextDesignResources.textDesignIconLowerX, 0.4f, floatArrayOf(0.06f, 0.04f, 0.06f, 0.04f), 0.05f, false),
        secondWatercolor(TextDesignResources.textDesignIconLowerY, 0.4f, floatArrayOf(0.06f, 0.04f, 0.06f, 0.04f), -0.05f, false),
        thirdWatercolor(TextDesignResources.textDesignIconLowerZ, 0.4f, floatArrayOf(0.06f, 0.04f, 0.06f, 0.04f), 0f, false);

        /**
         * Each read creates a new ImageSource from the resource id.
         */
        val source: ImageSource
            get() = ImageSource.create(imageId)

        /** A new rect each time, so callers may scale it. */
        val insets: PooledRect
            get() = PooledRect.obtain(relativeInsets[0], relativeInsets[1], relativeInsets[2], relativeInsets[3])

        /** The mask height for a row of the width. */
        fun getScale(width: Float): Float = width * relativeHeight
    }

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_masked"
        private val FONTS = listOf("imgly_font_roboto_black", "imgly_font_roboto_light")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignMasked> {
            override fun createFromParcel(parcel: Parcel) = TextDesignMasked(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignMasked>(size)
        }
    }
}
