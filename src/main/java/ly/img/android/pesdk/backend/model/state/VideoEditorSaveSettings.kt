/*
 * Keeps the export frame rate of video edits as a saved settings value on top of the shared save
 * settings, and lets Android rebuild the whole object from a parcel.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * The save settings of the video editor (VESDK).
 */
open class VideoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : SaveSettings(parcel) {
    /**
     * Frames per second of the export; -1 takes the frame rate of the source.
     */
    private var frameRateValue: Int by ValueDelegate(-1, Int::class.javaObjectType, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null)

    fun getFrameRateSetting(): Int = frameRateValue

    /**
     * The value is stored exactly as given, with no range check.
     */
    fun setFrameRateSetting(frameRate: Int) {
        frameRateValue = frameRate
    }

    override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<VideoEditorSaveSettings> = object : Parcelable.Creator<VideoEditorSaveSettings> {
            override fun createFromParcel(source: Parcel): VideoEditorSaveSettings = VideoEditorSaveSettings(source)
            override fun newArray(size: Int): Array<VideoEditorSaveSettings?> = arrayOfNulls(size)
        }
    }
}
