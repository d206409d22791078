/*
 * Watercolor design built on the speech-bubble row path, with centered text, one of three
 * watercolor masks per row, and the mask shown on every row instead of by chance.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignWatercolor : TextDesignSpeechBubble {


    constructor() : super(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    override fun getAlignment(): Paint.Align = Paint.Align.CENTER

    /**
     * Always true, so the parent's random boolean is never consulted when these rows are built.
     */
    override fun isShuffled(): Boolean = true

    /**
     * The words are ignored, so every row picks from the same three watercolor masks whatever the
     * text length.
     */
    override fun getMasks(words: Words): List<TextDesignMasked.TextDesignMask> = MASKS2

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_watercolor"

        private val FONTS: List<String> =
            listOf("imgly_font_permanent_marker", "imgly_font_cookie_regular", "imgly_font_cookie_regular")

        private val MASKS2: List<TextDesignMasked.TextDesignMask> =
            listOf(
                TextDesignMasked.TextDesignMask.firstWatercolor,
                TextDesignMasked.TextDesignMask.secondWatercolor,
                TextDesignMasked.TextDesignMask.thirdWatercolor
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignWatercolor> {
            override fun createFromParcel(parcel: Parcel) = TextDesignWatercolor(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignWatercolor>(size)
        }
    }
}
