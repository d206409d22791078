/*
 * Sets up the default text design: a fixed identifier, three fonts and a line spacing of 0.025.
 * All layout work is inherited, and CREATOR restores instances through the parcel constructor.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable

/**
 * The plain text design: one stretched row per line in a font picked per line.
 */
open class TextDesignLayout : TextDesign {

    /**
     * This runs after whichever super constructor was called, so 0.025 also replaces a spacing
     * read by the parcel constructor.
     */
    init {
        setLineSpacing(0.025f)
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_layout"
        private val FONTS = listOf("imgly_font_montserrat_light", "imgly_font_permanent_marker", "imgly_font_ultra")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignLayout> {
            override fun createFromParcel(parcel: Parcel) = TextDesignLayout(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignLayout>(size)
        }
    }
}
