package ly.img.android.pesdk.utils

import java.util.TreeMap

/**
 * A cache of at most [capacity] values sorted by key; when full, the entry added first goes.
 */
class SortedCache<K : Comparable<K>, V>(private val capacity: Int) {
    private val entries = TreeMap<K, V>()
    private val order = ArrayDeque<K>()

    @Synchronized
    fun add(key: K, value: V) {
        if (entries.put(key, value) == null) {
            order.addLast(key)
            if (order.size > capacity) entries.remove(order.removeFirst())
        }
    }

    @Synchronized
    fun get(key: K): V? = entries[key]

    /**
     * The entry whose key is closest to [key] (numeric keys; others take the one at or below),
     * null while empty.
     */
    @Synchronized
    fun getNearestEntry(key: K): Map.Entry<K, V>? {
        val below = entries.floorEntry(key)
        val above = entries.ceilingEntry(key)
        if (below == null || above == null) return below ?: above
        val k = (key as? Number)?.toDouble() ?: return below
        return if (k - (below.key as Number).toDouble() <= (above.key as Number).toDouble() - k) below else above
    }
}
