/*
 * Narrows the masked design to one badge. Line breaks are not kept, because normalisation goes
 * through the base TextDesign first. Every row uses thirdComicBubble, centred horizontally and
 * vertically. It does not pick from the inherited mask or alignment pickers, but they stay
 * registered in randomSources.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Every line on one badge: the third comic bubble, centred.
 */
open class TextDesignMaskedBadge : TextDesignMasked {
    /**
     * False makes the inherited normalizeText call TextDesign's normalizeText before
     * transformText.
     */
    override val isLineBreakEnabled: Boolean
        get() = false

    /**
     * Example: width 1000 gives a minimumHeight of 600 and 0.12 insets on every side before
     * scaleSize. centerOffset is left out, so the row constructor's default for it applies.
     */
    override fun createRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        val mask = TextDesignMask.thirdComicBubble
        // This writes into the shared attributes object, so the centred alignment stays set on it
        // after the call.
        attributes.alignment = android.graphics.Paint.Align.CENTER
        return TextDesignRowMultiline(
            words, width, attributes, mask.source, mask.insets.scaleSize(width),
            backgroundColor = attributes.tintColor,
            minimumHeight = mask.getScale(width),
            centeredVertically = true
        )
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_masked_badge"
        private val FONTS = listOf("imgly_font_outfit_bold")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignMaskedBadge> {
            override fun createFromParcel(parcel: Parcel) = TextDesignMaskedBadge(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignMaskedBadge>(size)
        }
    }
}
