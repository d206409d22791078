package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * One video of a composition: its trimmed span, its place in the composition, the parts before
 * and after it, and the listeners of its changes. Times are in nanoseconds.
 */
interface c {
    /** The video. */
    fun j(): VideoSource

    /** Its sound. */
    fun m(): AudioSource

    /** Trim start within the video. */
    fun q(): Long

    /** Trim end within the video. */
    fun l(): Long

    /** Sets the trim start. */
    fun u(value: Long)

    /** Sets the trim end. */
    fun r(value: Long)

    /** Whether it is trimmed. */
    fun f(): Boolean

    /** The whole length of the video. */
    fun p(): Long

    /** The trimmed length. */
    fun s(): Long

    /** Start in the composition. */
    fun d(): Long

    /** End in the composition. */
    fun h(): Long

    /** Composition time of a time within the video. */
    fun o(internalPresentationTimeInNano: Long): Long

    /** Time within the video of a composition time, clamped to the trim when asked. */
    fun n(globalPresentationTimeInNano: Long, clamp: Boolean): Long

    /** The next part. */
    fun k(): c?

    /** The previous part. */
    fun v(): c?

    fun isLast(): Boolean

    /** Adds a listener. */
    fun i(listener: d)

    /** Removes a listener. */
    fun a(listener: d)
}
