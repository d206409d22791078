/*
 * Stores the selected filter and its intensity in ValueDelegate-backed properties, each given its
 * own event name. Editing is allowed only when Feature.FILTER is present. Instances can be rebuilt
 * from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.MathUtils

/**
 * Settings for the selected filter and its intensity.
 */
open class FilterSettings : ImglySettings {
    /**
     * Defaults to Filter.DEFAULT and is registered under the FilterSettings.FILTER event name.
     */
    private val filterSetting = ValueDelegate(Filter.DEFAULT, Filter::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.FILTER"), null, null, null, null, null)
    /**
     * The boxed Float class is passed because the delegate stores the value as an object; the
     * default of 1 is full intensity.
     */
    private val intensitySetting = ValueDelegate(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FilterSettings.INTENSITY"), null, null, null, null, null)

    private var filterValue: Filter by filterSetting

    private var filterIntensityValue: Float by intensitySetting

    final override fun isEditable(): Boolean {
        return hasFeature(Feature.FILTER)
    }

    /**
     * Returns the current Filter
     * @see [setFilter]
     */
    final fun getFilter(): Filter {
        return filterValue
    }

    /**
     * Current intensity, between 0 and 1.
     *
     * @see [setFilterIntensity]
     */
    fun getFilterIntensity(): Float {
        return filterIntensityValue
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    /**
     * Sets the filter.
     *
     * @see getFilter
     */
    fun setFilter(value: Filter) {
        filterValue = value
    }

    /**
     * Sets the intensity for the selected filter.
     * The new value will be clamped to 0..1
     *
     * @param intensity new intensity for the filter
     */
    fun setFilterIntensity(intensity: Float) {
        // Out-of-range input is clamped: 1.5 becomes 1 and -0.2 becomes 0.
        filterIntensityValue = MathUtils.clampFloat(intensity, 0f, 1f)
    }

    constructor() : super()
    protected constructor(parcel: Parcel) : super(parcel)

    override fun attachToHandler(stateHandler: StateHandler) {
        super.attachToHandler(stateHandler)
        // pushHistory runs only after super has linked this object to the handler.
        pushHistory()
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FilterSettings> = object : Parcelable.Creator<FilterSettings> {
            override fun createFromParcel(source: Parcel): FilterSettings {
                return FilterSettings(source)
            }

            override fun newArray(size: Int): Array<FilterSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
