/*
 * A selectable panel item that carries the class of a CustomStickersFragment subclass to open. The
 * class object is written to a Parcel as a Serializable after the superclass fields and cast back
 * when read.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.ui.sticker.StickerLayouts
import ly.img.android.pesdk.ui.sticker.custom.CustomStickersFragment

/**
 * An option to open the [CustomStickersFragment].
 */
open class CustomStickersOption : AbstractIdItem {

    override val isSelectable: Boolean
        get() = true

    /**
     * The fragment class of the fragment to open
     */
    val fragmentClass: Class<out CustomStickersFragment>

    override val iconResId: Int
        get() = StickerLayouts.STICKER_LAYOUT2


    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // A Class object is Serializable, so it can go through writeSerializable directly.
        dest.writeSerializable(fragmentClass)
    }

    constructor(parcel: Parcel) : super(parcel) {
        // The unchecked cast only checks that the value is a Class, not that it extends
        // CustomStickersFragment.
        @Suppress("UNCHECKED_CAST")
        fragmentClass = parcel.readSerializable() as Class<out CustomStickersFragment>
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomStickersOption> {
            override fun createFromParcel(parcel: Parcel): CustomStickersOption? {
                return CustomStickersOption(parcel)
            }

            override fun newArray(size: Int): Array<CustomStickersOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
