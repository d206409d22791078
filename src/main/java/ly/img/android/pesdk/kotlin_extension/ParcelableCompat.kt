/*
 * Lets implementers inherit describeContents returning 0, meaning no file descriptors.
 */
package ly.img.android.pesdk.kotlin_extension

import android.os.Parcelable

interface ParcelableCompat : Parcelable {
    override fun describeContents(): Int = 0
}
