package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.random.ArrayRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.background.ParticlesBackgroundPresetC
import ly.img.android.pesdk.backend.text_design.model.background.ParticlesBackgroundPresetD
import ly.img.android.pesdk.backend.text_design.model.background.ParticlesBackgroundPresetE
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground

/**
 * Text inside insets, with particles scattered around it.
 */
open class TextDesignParticles : TextDesign {
    private val backgroundRandom = ArrayRandom<TextDesignBackground> {
        arrayOf(ParticlesBackgroundPresetC(), ParticlesBackgroundPresetD(), ParticlesBackgroundPresetE())
    }.addToPool(randomSources)

    override val background: TextDesignBackground?
        get() = backgroundRandom.pick()

    init {
        setLineSpacing(0.02f)
        frame.set(0.15f, 0.15f, 0.15f, 0.15f)
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_particles"
        private val FONTS = listOf("imgly_font_montserrat_light", "imgly_font_ostrich_sans_heavy")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignParticles> {
            override fun createFromParcel(parcel: Parcel) = TextDesignParticles(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignParticles>(size)
        }
    }
}
