package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect
import android.graphics.RectF

/**
 * A [RectF] taken from a pool. [recycle] hands it back; a permanent one is never pooled.
 */
class PooledRect private constructor() : RectF(), Recyclable {
    override var parent: Recyclable? = null
    private var isPermanent = false

    override fun reset() {
        setEmpty()
    }

    override fun recycle() {
        if (!isPermanent) {
            pool.recycle(this)
        }
    }

    fun setBottom(bottom: Int) {
        this.bottom = bottom.toFloat()
    }

    fun getWidth() = width()
    fun getHeight() = height()

    companion object {
        private val pool = ObjectPool(1000) { PooledRect() }

        @JvmStatic
        fun obtain(): PooledRect = pool.obtainOrCreate().apply { setEmpty() }

        @JvmStatic
        fun obtain(left: Float, top: Float, right: Float, bottom: Float): PooledRect = obtain().apply { set(left, top, right, bottom) }

        @JvmStatic
        fun obtain(left: Int, top: Int, right: Int, bottom: Int): PooledRect = obtain(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())

        @JvmStatic
        fun obtain(rect: RectF): PooledRect = obtain().apply { set(rect) }

        @JvmStatic
        fun obtain(rect: Rect): PooledRect = obtain().apply { set(rect) }

        @JvmStatic
        fun permanent(): PooledRect = PooledRect().apply { isPermanent = true }

        @JvmStatic
        fun permanent(left: Float, top: Float, right: Float, bottom: Float): PooledRect = permanent().apply { set(left, top, right, bottom) }
    }
}
