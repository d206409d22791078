/*
 * Pooled object with a parent link that ObjectPool.recycle also recycles.
 */
package ly.img.android.pesdk.backend.model.chunk

interface Recyclable {
    fun recycle()
    var parent: Recyclable?
    fun reset() = Unit
}
