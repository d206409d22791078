/*
 * Declares a celebrate design with its own identifier and two fonts, passing an empty list as the
 * third argument to the celebrate base class. The parcel constructor and CREATOR restore it from a
 * Parcel, and the superclass does all the reading.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

/**
 * The celebrate design in one script font, without banderoles.
 */
open class TextDesignCelebrateSimple : TextDesignBlocksCelebrate {

    constructor() : super(IDENTIFIER, FONTS, emptyList())

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_celebrate_simple"
        private val FONTS = listOf("imgly_font_allison_regular", "imgly_font_rasa_regular")

        // CREATOR goes through the parcel constructor, so the base class does any state restoring.
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignCelebrateSimple> {
            override fun createFromParcel(parcel: Parcel) = TextDesignCelebrateSimple(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignCelebrateSimple>(size)
        }
    }
}
