/*
 * Keeps up to maxReuseCount instances in an atomic array, handing one out by emptying its slot and
 * taking one back into the first empty slot. obtain also chains each instance onto a RecyclerMark,
 * so recycling that mark recycles everything obtained with it.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

import java.util.concurrent.atomic.AtomicReferenceArray

/**
 * Lock-free pool that keeps up to maxReuseCount instances for reuse and creates new ones when empty.
 */
@Suppress("BasePoolWithPremadeObjects")
open class ObjectPool<T> @JvmOverloads constructor(
        maxReuseCount: Int,
        private val creator: () -> T
) {
    @Suppress("LeakingThis")
    private val pool = AtomicReferenceArray<T>(maxReuseCount)

    /**
     * Scans slots in order and atomically takes the first non-null instance, resetting it if it is
     * Recyclable. creator runs only when every slot is empty.
     */
    open fun obtainOrCreate(): T {
        for (i in 0 until pool.length()) {
            val instance: T? = pool.getAndSet(i, null)
            if (instance != null) {
                (instance as? Recyclable)?.reset()
                return instance
            }
        }

        return creator()
    }

    fun obtain(pool: RecyclerMark?): T {
        val instance = obtainOrCreate()
        pool ?: return instance
        // Recyclable instances are linked directly, while a Bitmap or Rect is wrapped in a new
        // RecyclerMark. For example, two obtains on a fresh mark m give m.parent = a, a.parent = b
        // and m.next = b.
        when (instance) {
            is Recyclable -> {
                pool.next.parent = instance
                pool.next = instance
            }
            is Bitmap -> {
                val mark = RecyclerMark.obtainOrCreate()
                mark.value = instance
                pool.next.parent = mark
                pool.next = mark
            }
            is Rect -> {
                val mark = RecyclerMark.obtainOrCreate()
                mark.value = instance
                pool.next.parent = mark
                pool.next = mark
            }
            else -> {
                throw NotImplementedError("Obtain with pool not supported for class:${(instance ?: Unit).javaClass}")
            }
        }
        return instance
    }


    /**
     * The parent is recycled first, so recycling a chain's head cascades down it. If no slot is
     * free, the object is not kept.
     */
    open fun recycle(obj: T) {
        if (obj is Recyclable) {
            val p = obj.parent
            obj.parent = null
            p?.recycle()
            obj.reset()
        }
        for (i in 0 until pool.length()) {
            if (pool.compareAndSet(i, null, obj)) {
                break
            }
        }
    }

    fun onRecycle(obj: T) {}
}
