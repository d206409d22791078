package ly.img.android.pesdk.backend.model

/**
 * One video of a composition ([MediaPart], whose start and end are its trim within the video)
 * with its end in the composition and the parts before and after it. Times are in nanoseconds.
 */
interface c : MediaPart {
    /** End in the composition. */
    fun h(): Long

    /** Whether it is trimmed. */
    fun f(): Boolean

    /** The next part. */
    fun k(): c?

    /** The previous part. */
    fun v(): c?
}
