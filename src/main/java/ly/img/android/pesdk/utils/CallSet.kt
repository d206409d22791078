/*
 * Holds callbacks once each in a copy-on-write set; iterating sees a snapshot, so callbacks may be
 * added during iteration.
 */
package ly.img.android.pesdk.utils

import java.util.concurrent.CopyOnWriteArraySet

/**
 * A set of callbacks held strongly.
 */
abstract class CallSet<T> : Iterable<T> {
    private val calls = CopyOnWriteArraySet<T>()

    fun addCall(callback: T) {
        calls.add(callback)
    }

    override fun iterator(): Iterator<T> = calls.iterator()
}
