/*
 * Keeps a single boolean, whether the background is removed, in a value delegate, and offers a
 * getter, a setter and a toggle over it. isValid always returns false here.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Whether the background of the image is removed (the main menu's toggle, mode 4).
 */
open class BackgroundRemovalSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Starts false, uses the PRIMITIVE revert strategy and is given
     * "BackgroundRemovalSettings.REMOVE_BACKGROUND" as its event name.
     */
    private var removeBackgroundValue: Boolean by ValueDelegate(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("BackgroundRemovalSettings.REMOVE_BACKGROUND"), null, null, null, null, null)

    fun getRemoveBackground(): Boolean = removeBackgroundValue

    fun setRemoveBackground(value: Boolean) {
        removeBackgroundValue = value
    }

    /**
     * Reads the current value and writes its negation, so two calls in a row restore the starting
     * value.
     */
    fun toggleRemoveBackground() {
        removeBackgroundValue = !removeBackgroundValue
    }

    override fun isValid(): Boolean = false

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BackgroundRemovalSettings> {
            override fun createFromParcel(source: Parcel) = BackgroundRemovalSettings(source)
            override fun newArray(size: Int): Array<BackgroundRemovalSettings?> = arrayOfNulls(size)
        }
    }
}
