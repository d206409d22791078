/*
 * Keeps sixteen colour adjustment values, each in its own delegate built by one helper.
 * hasAdjustments checks only brightness, gamma, contrast, saturation, exposure, shadow, highlight,
 * blacks, whites and temperature. resetAdjustments sets all sixteen back to neutral. Editing is
 * allowed only with the ADJUSTMENTS feature.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The color adjustments of the image. Each value is an offset from neutral (0), except brightness
 * and gamma, which are factors (neutral 1).
 */
open class ColorAdjustmentSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Builds the delegate for one value, with the PRIMITIVE revert strategy and the given event
     * names. This keeps the sixteen declarations below to one line each.
     */
    private fun adjustment(initial: Float, vararg events: String) = ValueDelegate(initial, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(*events), null, null, null, null, null)

    /**
     * Starts at 1 because brightness is a factor; gamma below does the same, while the other
     * values are offsets that start at 0.
     */
    var brightness: Float by adjustment(1f, "ColorAdjustmentSettings.BRIGHTNESS", PREVIEW_DIRTY)
    var contrast: Float by adjustment(0f, "ColorAdjustmentSettings.CONTRAST", PREVIEW_DIRTY)
    var saturation: Float by adjustment(0f, "ColorAdjustmentSettings.SATURATION", PREVIEW_DIRTY)
    var exposure: Float by adjustment(0f, "ColorAdjustmentSettings.EXPOSURE", PREVIEW_DIRTY)
    var gamma: Float by adjustment(1f, "ColorAdjustmentSettings.GAMMA", PREVIEW_DIRTY)
    var shadow: Float by adjustment(0f, "ColorAdjustmentSettings.SHADOW", PREVIEW_DIRTY)
    var highlight: Float by adjustment(0f, "ColorAdjustmentSettings.HIGHLIGHT", PREVIEW_DIRTY)
    var blacks: Float by adjustment(0f, "ColorAdjustmentSettings.BLACKS", PREVIEW_DIRTY)
    var whites: Float by adjustment(0f, "ColorAdjustmentSettings.WHITES", PREVIEW_DIRTY)
    var temperature: Float by adjustment(0f, "ColorAdjustmentSettings.TEMPERATURE", PREVIEW_DIRTY)
    /**
     * Clarity and sharpness get only their own event, without PREVIEW_DIRTY, unlike every other
     * value here.
     */
    var clarity: Float by adjustment(0f, "ColorAdjustmentSettings.CLARITY")
    var sharpness: Float by adjustment(0f, "ColorAdjustmentSettings.SHARPNESS")
    var vibrance: Float by adjustment(0f, "ColorAdjustmentSettings.VIBRANCE", PREVIEW_DIRTY)
    var red: Float by adjustment(0f, "ColorAdjustmentSettings.RED", PREVIEW_DIRTY)
    var green: Float by adjustment(0f, "ColorAdjustmentSettings.GREEN", PREVIEW_DIRTY)
    var blue: Float by adjustment(0f, "ColorAdjustmentSettings.BLUE", PREVIEW_DIRTY)

    /**
     * Final, so subclasses cannot make the tool editable without the ADJUSTMENTS feature.
     */
    final override fun isEditable(): Boolean = hasFeature(Feature.ADJUSTMENTS)

    /**
     * True when any value of the adjust operation (all but clarity and sharpness, which have
     * operations of their own) is off neutral.
     */
    fun hasAdjustments(): Boolean = brightness != 1f || gamma != 1f || contrast != 0f || saturation != 0f ||
        exposure != 0f || shadow != 0f || highlight != 0f || blacks != 0f || whites != 0f || temperature != 0f

    /**
     * Sets every value back to neutral.
     */
    fun resetAdjustments() {
        // Neutral is 1 for the two factors and 0 for every offset. For example, brightness 1.3 and
        // contrast 0.2 both return to neutral here, and hasAdjustments then returns false.
        brightness = 1f
        gamma = 1f
        contrast = 0f
        saturation = 0f
        exposure = 0f
        shadow = 0f
        highlight = 0f
        blacks = 0f
        whites = 0f
        temperature = 0f
        clarity = 0f
        sharpness = 0f
        vibrance = 0f
        red = 0f
        green = 0f
        blue = 0f
    }

    companion object {
        /**
         * The event name shared by every value except clarity and sharpness.
         */
        private const val PREVIEW_DIRTY = "ColorAdjustmentSettings.PREVIEW_DIRTY"

        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorAdjustmentSettings> {
            override fun createFromParcel(source: Parcel) = ColorAdjustmentSettings(source)
            override fun newArray(size: Int): Array<ColorAdjustmentSettings?> = arrayOfNulls(size)
        }
    }
}
