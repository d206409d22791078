/*
 * Defines a masked text design that places each row inside a speech-bubble mask. For every row,
 * createRow picks a mask with the seeded random, derives the offset, insets and minimum height
 * from that mask and the row width, and decides mask visibility with the chance random. Alignment,
 * visibility and the mask list are open hooks, so subclasses change the look by overriding them
 * while reusing the same row-building path.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.ChanceRandom
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.MaskedTextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignSpeechBubble : TextDesignMasked {

    /**
     * Both generators are added to the inherited randomSources pool; randomInt feeds isShuffled
     * and randomLong feeds the mask choice.
     */
    private val randomInt = ChanceRandom().addToPool(randomSources)
    private val randomLong = SeededRandom().addToPool(randomSources)

    constructor() : super(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    override val isLineBreakEnabled: Boolean
        get() = false

    open fun getAlignment(): Paint.Align = Paint.Align.LEFT
    /**
     * The default returns a fresh random boolean on each call, so mask visibility can differ from
     * row to row.
     */
    open fun isShuffled(): Boolean = randomInt.nextBoolean()

    open fun getMasks(words: Words): List<TextDesignMasked.TextDesignMask> = MASKS

    override fun createRow(
        words: Words,
        index: Int,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {

        // getMasks receives the row's words so that subclasses can choose a different mask list
        // depending on the text.
        val mask: TextDesignMasked.TextDesignMask = randomLong.pickFromList(getMasks(words))

        attributes.alignment = getAlignment()
        // Line spacing is fixed at 0.9 on the shared attributes, so it stays set after this row is
        // built.
        attributes.lineSpacing = 0.9f
        val source = mask.source
        val scale = mask.getScale(width)
        val insets = mask.insets
        // The offset scales with the row width; for example, a relative offset of 0.1 on a row 400
        // wide gives 40.
        val offset = mask.relativeOffset * width
        val centered = mask.isCenteredVertically

        // Insets are scaled to the row width, and the mask scale for this width is passed as the
        // minimum height, which gives the row height a lower bound set by the mask.
        val row: MaskedTextDesignRow = TextDesignRowMultiline(
            words, width, attributes,
            source,
            insets.scaleSize(width),
            backgroundColor = attributes.tintColor,
            centerOffset = offset,
            minimumHeight = scale,
            centeredVertically = centered
        )
        row.maskVisible = isShuffled()
        return row
    }

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_masked_speech_bubble"

        private val FONTS: List<String> = listOf(
            "imgly_font_roboto_black", "imgly_font_roboto_light",
            "imgly_font_roboto_black_italic", "imgly_font_roboto_light_italic"
        )

        private val MASKS: List<TextDesignMasked.TextDesignMask> = listOf(
            TextDesignMasked.TextDesignMask.firstSpeechBubble,
            TextDesignMasked.TextDesignMask.secondSpeechBubble
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignSpeechBubble> {
            override fun createFromParcel(parcel: Parcel) = TextDesignSpeechBubble(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignSpeechBubble>(size)
        }
    }
}
