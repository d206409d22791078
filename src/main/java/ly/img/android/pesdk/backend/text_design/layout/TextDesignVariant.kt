package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

/**
 * Blocks in two contrasting fonts.
 */
open class TextDesignVariant : TextDesignBlocks {

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_variant"
        private val FONTS = listOf("imgly_font_roboto_black", "imgly_font_rasa_regular")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignVariant> {
            override fun createFromParcel(parcel: Parcel) = TextDesignVariant(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignVariant>(size)
        }
    }
}
