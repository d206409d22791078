package ly.img.android.pesdk.utils

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * A value made on first read and made again whenever [isInvalid] says the held one is stale.
 * [destroy] frees the held value on [forceDestroy]; [readLock] keeps it from being destroyed
 * while it is used.
 */
class SingletonReference<T>(
    private val isInvalid: (T) -> Boolean = { false },
    private val destroy: (T) -> Unit = {},
    private val generate: () -> T
) {
    private var holder: Any? = Unset
    private val lock = ReentrantReadWriteLock(true)

    /**
     * Held while the value is in use; [destroy] and [forceDestroy] wait for it.
     */
    val readLock: Lock get() = lock.readLock()

    @Suppress("UNCHECKED_CAST")
    val value: T
        get() = lock.write {
            val current = holder
            if (current === Unset || isInvalid(current as T)) {
                return generate().also { holder = it }
            }
            return current
        }

    /**
     * Makes the value if there is none yet.
     */
    fun create(): T = value

    fun exists(): Boolean = lock.read { holder !== Unset }

    /**
     * The value, or null while none is made.
     */
    @Suppress("UNCHECKED_CAST")
    val ifExists: T?
        get() = lock.read { holder.takeIf { it !== Unset } as T? }

    /**
     * Frees the value with [block] (instead of the destroy given to the constructor) and forgets
     * it; the next read makes a new one.
     */
    @Suppress("UNCHECKED_CAST")
    fun destroy(block: (T) -> Unit) {
        lock.write {
            val current = holder
            holder = Unset
            if (current !== Unset) block(current as T)
        }
    }

    fun forceDestroy() = destroy(destroy)

    private object Unset
}
