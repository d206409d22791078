/*
 * Holds the Uri of the source the editor loads, which stays null until set.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The source the editor loads.
 */
open class LoadSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Uses RevertStrategy.NONE, unlike the PRIMITIVE values of the other settings, and starts as
     * null.
     */
    var source: Uri? by ValueDelegate(null, Uri::class.java, RevertStrategy.NONE, true, arrayOf("LoadSettings.SOURCE"), null, null, null, null, null)


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoadSettings> {
            override fun createFromParcel(source: Parcel) = LoadSettings(source)
            override fun newArray(size: Int): Array<LoadSettings?> = arrayOfNulls(size)
        }
    }
}
