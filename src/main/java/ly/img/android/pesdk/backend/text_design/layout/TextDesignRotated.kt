package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.RangeRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Rows sheared up or down by a random angle, alternating from row to row.
 */
open class TextDesignRotated : TextDesign {
    private val angleRandom = RangeRandom { 4..12 }.addToPool(randomSources)

    override fun createRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow =
        super.createRow(words, index, width, attributes).also {
            // The offset is the vertical skew the renderer applies to the row.
            it.offset = (if (index % 2 == 0) -1 else 1) * angleRandom.pick() / 100f
        }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_rotated"
        private val FONTS = listOf("imgly_font_ultra", "imgly_font_ostrich_sans_bold")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignRotated> {
            override fun createFromParcel(parcel: Parcel) = TextDesignRotated(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignRotated>(size)
        }
    }
}
