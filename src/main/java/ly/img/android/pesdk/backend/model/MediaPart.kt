package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * Time units are mixed in this interface. seekTo takes microseconds, as its parameter name says.
 * The presentation-time methods take and return nanoseconds. The other Long properties state no
 * unit, so check the implementation before mixing them. The clamp parameter defaults to false, so
 * callers get an unclamped internal time unless they ask for clamping.
 */
interface MediaPart {
    /** The audio source of this part. */
    val audioSource: AudioSource

    /** The video source of this part */
    val videoSource: VideoSource

    /** Returns true if this part is ready to use. */
    val isReady: Boolean

    /** The current position of this part in the global timeline. */
    val currentTime: Long

    /** The start time of this part in the global timeline. */
    var startTime: Long

    /** The end time of this part in the global timeline. */
    var endTime: Long

    /** Where this part begins in the global timeline. */
    val globalStartTime: Long

    /** The total duration of this part. */
    val totalDuration: Long

    /** The duration of this part in the global timeline. */
    val duration: Long

    /** The current presentation time. */
    val presentationTime: Long

    /**
     * Set the starting offset time for this part in the global timeline.
     *
     * @param value the start time of this part
     */
    fun setOffset(value: Long)

    /**
     * Seek to the given time of this part.
     *
     * @param timeUS the time to seek to within this part's local timeline.
     */
    fun seekTo(timeUS: Long)

    /**
     * Add a listener for when this part changes.
     */
    fun addListener(listener: PartListener)

    /**
     * Remove a listener for changes to this part.
     */
    fun removeListener(listener: PartListener)

    /**
     * Compute the presentation time in this part's internal timeline given a global timeline time.
     *
     * @param globalPresentationTimeInNano The time in the global timeline
     * @param clamp Whether to clamp the computed time
     * @returns The time in this part's internal timeline
     */
    fun getInternalPresentationTimeInNano(
        globalPresentationTimeInNano: Long,
        clamp: Boolean = false,
    ): Long

    /**
     * Given an internal presentation time compute the time in the global timeline.
     *
     * @returns The time in the global timeline in nanoseconds
     */
    fun toGlobalPresentationTime(internalPresentationTimeInNano: Long): Long

    /**
     * Returns true if this is the last part in the chain.
     */
    val isLast: Boolean
}
