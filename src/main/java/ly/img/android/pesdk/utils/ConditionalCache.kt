package ly.img.android.pesdk.utils

/**
 * Holds one value that is made when first needed and released by [releaseCallback] when the cache
 * is invalidated.
 */
class ConditionalCache<T>(val releaseCallback: (T) -> Unit) {
    var value: T? = null

    val state = State()

    inner class State {
        /**
         * Whether the held value may still be used; the owner sets it before reading the value.
         */
        var isValid = false

        val cache: ConditionalCache<T> get() = this@ConditionalCache
    }

    /**
     * Releases the held value; the next use makes a new one.
     */
    fun invalidate() {
        state.isValid = false
        val old = value
        value = null
        old?.let(releaseCallback)
    }
}
