package ly.img.android.pesdk.backend.model

/**
 * One video of a composition ([MediaPart]) with its trimmed span and the parts before and after
 * it. Times are in nanoseconds.
 */
interface c : MediaPart {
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

    /** The next part. */
    fun k(): c?

    /** The previous part. */
    fun v(): c?
}
