/*
 * Configures a text design with a 0.02 line spacing and the inherited frame set to 0.12 on all
 * four sides. Its background comes from a picker over the edge background presets. That picker is
 * added to the inherited randomSources, like the design's other random sources.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.random.ArrayRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignEqualWidthBackground

/**
 * Every line is stretched to the same width; the text sits inside insets that a random edge
 * image background fills.
 */
open class TextDesignEqualWidth : TextDesign {

    /**
     * The lambda gives the preset array to pick from, and addToPool registers the picker in
     * randomSources.
     */
    private val backgroundRandom = ArrayRandom { TextDesignEqualWidthBackground.presets }.addToPool(randomSources)

    /** The insets around the text, as fractions of the width. */
    protected val relativeInsets: PooledRect
        get() = frame

    /**
     * A getter with no backing field, so each read calls pick() again and does not keep one
     * background.
     */
    override val background: TextDesignBackground?
        get() = backgroundRandom.pick()

    /**
     * Init blocks run after the super constructor call, including super(parcel), so these values
     * replace any line spacing or frame the superclass set there.
     */
    init {
        setLineSpacing(0.02f)
        frame.set(0.12f, 0.12f, 0.12f, 0.12f)
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_equal_width"
        private val FONTS = listOf("imgly_font_montserrat_light")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignEqualWidth> {
            override fun createFromParcel(parcel: Parcel) = TextDesignEqualWidth(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignEqualWidth>(size)
        }
    }
}
