/*
 * Holds the images of one frame side and carries them through a Parcel. The fields are written in
 * the order start, middle, tile-mode ordinal, end, and CREATOR reads them back in that order. The
 * start and end images may be null, but the middle image may not.
 */
package ly.img.android.pesdk.backend.frame

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The images of one frame side: a middle image that fills the side as its tile mode says, with
 * optional images at its start and end.
 */
class h(
    val startSource: ImageSource?,
    val midSource: ImageSource,
    val tileMode: FrameTileMode,
    val endSource: ImageSource?
) : Parcelable {

    /**
     * This is a side with only a middle image. FrameGlLayer.side then gives the whole length of
     * the side to that image.
     */
    constructor(midSource: ImageSource, tileMode: FrameTileMode) : this(null, midSource, tileMode, null)

    override fun equals(other: Any?) = other is h && other.startSource == startSource && other.midSource == midSource &&
        other.tileMode == tileMode && other.endSource == endSource

    /**
     * Only the middle image and the tile mode are hashed, so sides that differ only in their start
     * or end images collide, but equals still separates them.
     */
    override fun hashCode() = midSource.hashCode() * 31 + tileMode.hashCode()

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null start or end image is written as a null parcelable and read back as null. The
        // middle image is read back with `!!`.
        dest.writeParcelable(startSource, flags)
        dest.writeParcelable(midSource, flags)
        // This is the ordinal, so reordering FrameTileMode's entries changes how already written
        // parcels read back.
        dest.writeInt(tileMode.ordinal)
        dest.writeParcelable(endSource, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<h> {
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): h {
                val loader = ImageSource::class.java.classLoader
                return h(
                    source.readParcelable(loader),
                    source.readParcelable<ImageSource>(loader)!!,
                    FrameTileMode.values()[source.readInt()],
                    source.readParcelable(loader)
                )
            }

            override fun newArray(size: Int): Array<h?> = arrayOfNulls(size)
        }
    }
}
