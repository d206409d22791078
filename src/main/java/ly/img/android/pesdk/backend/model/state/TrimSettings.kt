package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The trim of the video composition, in nanoseconds; an end below 0 means the end of the video.
 */
open class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private var startTimeValue: Long by ValueDelegate(0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.START_TIME"), null, null, null, null, null)
    private var endTimeValue: Long by ValueDelegate(-1L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.END_TIME"), null, null, null, null, null)
    private var minimumDurationValue: Long by ValueDelegate(500_000_000L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf(), null, null, null, null, null)
    private var maximumDurationValue: Long by ValueDelegate(Long.MAX_VALUE, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, false, arrayOf(), null, null, null, null, null)
    private var mutedValue: Boolean by ValueDelegate(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.MUTE_STATE"), null, null, null, null, null)

    final override fun isEditable(): Boolean = hasFeature(Feature.TRIM)

    fun getStartTime(): Long = startTimeValue

    fun setStartTime(value: Long) {
        startTimeValue = value
    }

    fun getEndTime(): Long = endTimeValue

    fun setEndTime(value: Long) {
        endTimeValue = value
    }

    /**
     * Moves the trim to begin at [startTime] and last [duration]; the start is pulled back so the
     * trim ends within the video where its length is known.
     */
    fun setStartAndDuration(startTime: Long, duration: Long, unit: TimeUnit) {
        val durationInNano = unit.toNanos(duration)
        val videoDuration = getStateObservable(VideoState::class.java).getVideoDuration()
        var start = unit.toNanos(startTime)
        if (videoDuration >= 0L) {
            start = start.coerceAtMost(videoDuration - durationInNano)
        }
        start = start.coerceAtLeast(0L)
        startTimeValue = start
        endTimeValue = start + durationInNano
    }

    /** Whether the video's sound is muted (the main menu's mute toggle). */
    fun isActive(): Boolean = mutedValue

    fun setActive(value: Boolean) {
        mutedValue = value
    }

    /** The shortest trim, in nanoseconds. */
    fun getMinimumDuration(): Long = minimumDurationValue

    fun setMinimumDuration(value: Long, unit: TimeUnit) {
        minimumDurationValue = unit.toNanos(value)
    }

    /** The longest trim, in nanoseconds; Long.MAX_VALUE for no limit. */
    fun getMaximumDuration(): Long = maximumDurationValue

    fun setMaximumDuration(value: Long, unit: TimeUnit) {
        maximumDurationValue = unit.toNanos(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrimSettings> {
            override fun createFromParcel(source: Parcel) = TrimSettings(source)
            override fun newArray(size: Int): Array<TrimSettings?> = arrayOfNulls(size)
        }
    }
}
