package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.LayoutIds

/**
 * Represents an Option with a Preview Image to show and an Label
 *
 * @param id See the [id] documentation
 * @param stringResource See the [stringResource] documentation
 * @param imageSource See the [imageSource] documentation
 */
@Suppress("unused")
open class ImageOption : ModeItem {

    override val iconResId: Int
        get() = LayoutIds.ICON_LAYOUT

    override fun isTransformable(): Boolean = true

    /**
     * Creates an new Option with a Preview Image to show and an Label
     *
     * @param id See the [id] documentation
     * @param stringResource See the [stringResource] documentation
     */
    constructor(id: Int, stringResource: Int)
            : super(id, stringResource)

    /**
     * Creates an new Option with a Preview Image to show and an Label
     *
     * @param id See the [id] documentation
     * @param stringResource See the [stringResource] documentation
     * @param imageSource See the [imageSource] documentation
     */
    constructor(id: Int, stringResource: Int, imageSource: ImageSource?)
            : super(id, stringResource, imageSource)


    /**
     * Selectable in every mode except 6.
     */
    override val isSelectable: Boolean
        get() = mode != 6

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adds no fields, so the parcel layout is the base one. Subclasses such as ColorOption2 append
     * theirs after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    constructor(parcel: Parcel) : super(parcel)

    companion object {

        // Declared nullable but always assigned. Java code reads it as a static field because of
        // @JvmField.
        @JvmField
        val CREATOR: Parcelable.Creator<ImageOption>? = object : Parcelable.Creator<ImageOption> {
            override fun createFromParcel(parcel: Parcel): ImageOption? {
                return ImageOption(parcel)
            }

            override fun newArray(size: Int): Array<ImageOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
