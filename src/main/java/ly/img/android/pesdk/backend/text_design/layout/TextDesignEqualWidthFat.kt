/*
 * Defines an equal-width text design variant that draws no background and lays out text with zero
 * relative insets, plus a Parcelable creator so instances can be rebuilt from a parcel.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground

open class TextDesignEqualWidthFat : TextDesignEqualWidth {

    override val background: TextDesignBackground? // no Background
        get() = null

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {
        // Zeroing runs after the parent constructor, so it replaces any insets that constructor
        // set; the parcel constructor repeats it so restored instances get the same insets.
        relativeInsets.set(0f, 0f, 0f, 0f)
    }

    constructor(parcel: Parcel) : super(parcel) {
        relativeInsets.set(0f, 0f, 0f, 0f)
    }

    companion object {
        @JvmField
        val IDENTIFIER: String = "imgly_text_design_equal_width_fat"

        private val FONTS: List<String> = listOf("imgly_font_ultra")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignEqualWidthFat> {
            override fun createFromParcel(parcel: Parcel) = TextDesignEqualWidthFat(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignEqualWidthFat>(size)
        }
    }
}
