/*
 * Exif mode without state: nothing is written to the parcel, and CREATOR builds a new instance for
 * each read.
 */
package ly.img.android.pesdk.backend.exif.modes

import android.os.Parcel
import android.os.Parcelable

/**
 * Keeps the source's exif data.
 */
class ExifModeDefault() : ExifMode {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ExifModeDefault> {
            // Reads nothing, matching the empty writeToParcel.
            override fun createFromParcel(source: Parcel) = ExifModeDefault()
            override fun newArray(size: Int): Array<ExifModeDefault?> = arrayOfNulls(size)
        }
    }
}
