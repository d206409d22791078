/*
 * Holds a frame built from four side images and its layout mode, and carries it through a Parcel.
 * The fields are written as the mode's ordinal followed by the sides in the order top, left,
 * right, bottom, and CREATOR reads them back in that same order.
 */
package ly.img.android.pesdk.backend.frame

import android.os.Parcel
import android.os.Parcelable

/**
 * A frame made of images for its four sides.
 */
class Frame(
    val layoutMode: FrameLayoutMode,
    val top: h,
    val left: h,
    val right: h,
    val bottom: h
) : Parcelable {

    override fun equals(other: Any?) = other is Frame && other.layoutMode == layoutMode && other.top == top &&
        other.left == left && other.right == right && other.bottom == bottom

    /**
     * The layout mode is not mixed into the hash, so frames that differ only in mode share a hash
     * code, but equals still tells them apart.
     */
    override fun hashCode() = ((top.hashCode() * 31 + left.hashCode()) * 31 + right.hashCode()) * 31 + bottom.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This stores the ordinal, so reordering FrameLayoutMode's entries changes which mode an
        // already written parcel reads back as.
        dest.writeInt(layoutMode.ordinal)
        dest.writeParcelable(top, flags)
        dest.writeParcelable(left, flags)
        dest.writeParcelable(right, flags)
        dest.writeParcelable(bottom, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Frame> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): Frame {
                // The side parcelables are loaded with the class loader of h. Each `!!` throws if
                // a side reads back as null.
                val loader = h::class.java.classLoader
                return Frame(
                    FrameLayoutMode.values()[source.readInt()],
                    source.readParcelable<h>(loader)!!,
                    source.readParcelable<h>(loader)!!,
                    source.readParcelable<h>(loader)!!,
                    source.readParcelable<h>(loader)!!
                )
            }

            override fun newArray(size: Int): Array<Frame?> = arrayOfNulls(size)
        }
    }
}
