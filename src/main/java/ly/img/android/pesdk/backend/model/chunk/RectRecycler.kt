/*
 * Hands out Rects from an 80-slot ObjectPool. Each obtain overwrites all four coordinates, so no
 * values from a previous user remain.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

@Suppress("BasePoolWithPremadeObjects")
object RectRecycler {
    private val recycler = ObjectPool(80) {
        Rect()
    }

    @JvmStatic
    fun obtainEmpty(): Rect = recycler.obtainOrCreate().apply {
        set(0, 0, 0, 0)
    }


    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect = recycler.obtainOrCreate().apply {
        set(left, top, right, bottom)
    }

    @JvmStatic
    fun obtainCopy(r: Rect): Rect = recycler.obtainOrCreate().apply {
        set(r)
    }

    @JvmStatic
    @Synchronized
    fun recycle(rect: Rect) = recycler.recycle(rect)

    /**
     * Calls the PooledRect's own recycle instead of returning it to this pool.
     */
    @JvmStatic
    @Synchronized
    fun recycle(rect: PooledRect) {
        rect.recycle()
    }
}
