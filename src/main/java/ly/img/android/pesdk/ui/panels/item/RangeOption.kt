package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.LayoutIds

/**
 * Represents an Option in optionPanel to switch to the range mode
 *
 * @param id See the [id] documentation
 * @param stringResource See the [stringResource] documentation
 * @param imageSource the [ImageSource] to show
 * @param minValue The min value of this range
 * @param maxValue The max value of this range
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
open class RangeOption : ModeItem {
    /**
     * Selectable, unlike the toggle options.
     */
    override val isSelectable: Boolean
        get() = true
    override val iconResId: Int
        get() = LayoutIds.ICON_LAYOUT

    /**
     * The min value of this range
     */
    val minValue: Float

    /**
     * The max value of this range
     */
    val maxValue: Float

    /**
     * Creates an new Option to switch to the range mode
     *
     * @param id See the [id] documentation
     * @param stringResource See the [stringResource] documentation
     * @param imageSource See the [imageSource] documentation
     * @param minValue The min value of this range
     * @param maxValue The max value of this range
     */
    @JvmOverloads
    constructor(id: Int, stringResource: Int, imageSource: ImageSource?, minValue: Float = -1f, maxValue: Float = 1f) : super(id, stringResource, imageSource) {
        this.minValue = minValue
        this.maxValue = maxValue
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * min is written before max after the base fields. Reading them in another order would swap
     * the bounds.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeFloat(minValue)
        parcel.writeFloat(maxValue)
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        minValue = parcel.readFloat()
        maxValue = parcel.readFloat()
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RangeOption> {
            override fun createFromParcel(parcel: Parcel): RangeOption? {
                return RangeOption(parcel)
            }

            override fun newArray(size: Int): Array<RangeOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
