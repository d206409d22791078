/*
 * Holds callbacks through weak references in insertion order. Add, remove and iteration share one
 * lock, and iteration hands out a copy of the callbacks still alive.
 */
package ly.img.android.pesdk.utils

import java.lang.ref.WeakReference

/**
 * A set of callbacks held weakly; collected callbacks drop out while iterating.
 */
abstract class WeakCallSet<T> : Iterable<T> {
    private val calls = LinkedHashSet<WeakCall<T>>()

    @Synchronized
    fun addCallback(callback: T) {
        calls.add(WeakCall(callback))
    }

    @Synchronized
    fun remove(callback: T) {
        calls.remove(WeakCall(callback))
    }

    @Synchronized
    override fun iterator(): Iterator<T> {
        val alive = ArrayList<T>(calls.size)
        val it = calls.iterator()
        while (it.hasNext()) {
            val call = it.next().get()
            // Cleared entries are removed here; callers then walk the separate list, so they can
            // add or remove callbacks meanwhile.
            if (call == null) it.remove() else alive.add(call)
        }
        return alive.iterator()
    }

    private class WeakCall<T>(value: T) : WeakReference<T>(value) {
        private val hash = System.identityHashCode(value)
        override fun hashCode() = hash
        /**
         * Matching on the same live referent lets remove, or a repeated add, find an entry through
         * a new wrapper. A cleared wrapper equals only itself.
         */
        override fun equals(other: Any?) = other is WeakCall<*> && (other === this || (get() != null && other.get() === get()))
    }
}
