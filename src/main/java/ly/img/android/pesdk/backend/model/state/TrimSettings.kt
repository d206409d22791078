package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The trim of the video composition, in nanoseconds; an end below 0 means the end of the video.
 */
open class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var startTimeValue: Long by ValueDelegate(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.START_TIME"), null, null, null, null, null)
    private var endTimeValue: Long by ValueDelegate(-1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.END_TIME"), null, null, null, null, null)

    final override fun isEditable(): Boolean = hasFeature(Feature.TRIM)

    fun getStartTime(): Long = startTimeValue

    fun setStartTime(value: Long) {
        startTimeValue = value
    }

    fun getEndTime(): Long = endTimeValue

    fun setEndTime(value: Long) {
        endTimeValue = value
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int): Array<TrimSettings?> = arrayOfNulls(size)
        }
    }
}
