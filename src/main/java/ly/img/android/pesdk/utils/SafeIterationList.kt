package ly.img.android.pesdk.utils

/**
 * A list that can be added to while it is iterated: additions made during an iteration are
 * taken in when the last iteration ends.
 */
class SafeIterationList<T> {
    private val items = ArrayList<T>()
    private val pending = ArrayList<T>()
    private var iterations = 0

    @Synchronized
    fun add(item: T) {
        if (iterations > 0) pending.add(item) else items.add(item)
    }

    /**
     * Begins an iteration; false when there is nothing to iterate.
     */
    @Synchronized
    fun startIteration(): Boolean {
        if (items.isEmpty()) return false
        iterations++
        return true
    }

    /**
     * The item at [index], or null past the end.
     */
    @Synchronized
    operator fun get(index: Int): T? = items.getOrNull(index)

    @Synchronized
    fun endIteration() {
        if (--iterations <= 0) {
            iterations = 0
            items.addAll(pending)
            pending.clear()
        }
    }
}
