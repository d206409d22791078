package ly.img.android.pesdk.backend.model.chunk

/**
 * A value that compares by content with another of its kind.
 */
interface ChunkValue {
    fun isSameAs(other: Any?): Boolean
}
