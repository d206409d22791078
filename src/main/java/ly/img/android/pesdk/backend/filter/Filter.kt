package ly.img.android.pesdk.backend.filter

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigAsset

/**
 * A filter asset; [DEFAULT] is no filter.
 */
open class Filter : ConfigAsset {
    constructor(id: String) : super(id)
    protected constructor(parcel: Parcel) : super(parcel)

    override val configType: Class<out ConfigAsset>
        get() = Filter::class.java

    /**
     * The intensity the filter starts at.
     */
    open val defaultIntensity: Float
        get() = 1f

    /**
     * Where the intensity slider's neutral point sits.
     */
    open val neutralStartPoint: Float
        get() = 0f

    /**
     * Whether the intensity can be set: for every filter but [DEFAULT] (no filter).
     */
    open val isIntensityAdjustable: Boolean
        get() = id != DEFAULT.id

    companion object {
        @JvmField
        val DEFAULT = Filter("imgly_filter_none")

        @JvmField
        val CREATOR = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(source: Parcel) = Filter(source)
            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }
    }
}
