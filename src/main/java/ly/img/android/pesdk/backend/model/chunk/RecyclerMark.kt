/*
 * Heads or joins a chain of pooled objects. Recycling a mark frees its Rect or Bitmap value and
 * returns the mark to a shared 10000-slot pool, which recycles its parent in turn.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

class RecyclerMark : Recyclable {
    companion object : ObjectPool<RecyclerMark>(10000, {
        RecyclerMark()
    })

    override var parent: Recyclable? = null
    var value: Any? = null
    /**
     * Tail that ObjectPool.obtain appends to; it starts as the mark itself.
     */
    var next: Recyclable = this


    override fun reset() {
        value = null
        next = this
    }

    override fun recycle() {
        when (val v = value) {
            is Rect -> RectRecycler.recycle(v)
            is Bitmap -> v.recycle()
        }
        value = null
        recycle(this)
    }
}
