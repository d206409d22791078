/*
 * Comic-style speech-bubble design that reuses the parent's row building unchanged and only swaps
 * the font and the set of masks a row may draw from. That set is chosen per row from the length of
 * its words, so short text has one more bubble shape available than long text.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignSpeechBubbleComic : TextDesignSpeechBubble {


    constructor() : super(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    override fun getMasks(words: Words): List<TextDesignMasked.TextDesignMask> =
        if (words.countNumberOfCharacters() < 15) SHORT_MASKS else LONG_MASKS

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_masked_speech_bubble_comic"

        private val FONTS: List<String> = listOf("imgly_font_permanent_marker")

        private val LONG_MASKS: List<TextDesignMasked.TextDesignMask> =
            listOf(
                TextDesignMasked.TextDesignMask.firstComicBubble,
                TextDesignMasked.TextDesignMask.secondComicBubble
            )

        private val SHORT_MASKS: List<TextDesignMasked.TextDesignMask> =
            listOf(
                TextDesignMasked.TextDesignMask.firstComicBubble,
                TextDesignMasked.TextDesignMask.secondComicBubble,
                TextDesignMasked.TextDesignMask.thirdComicBubble
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignSpeechBubbleComic> {
            override fun createFromParcel(parcel: Parcel) = TextDesignSpeechBubbleComic(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignSpeechBubbleComic>(size)
        }
    }
}
