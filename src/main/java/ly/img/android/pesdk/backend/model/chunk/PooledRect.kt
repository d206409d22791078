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
    fun getLeft() = left
    fun getTop() = top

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

        /**
         * The largest rect of the aspect (width / height) that fits into width x height, scaled by
         * scale and centred in it.
         */
        @JvmStatic
        fun generateCenteredRect(aspect: Double, scale: Double, width: Double, height: Double): PooledRect {
            var rectWidth = width
            var rectHeight = width / aspect
            if (rectHeight > height) {
                rectHeight = height
                rectWidth = height * aspect
            }
            rectWidth *= scale
            rectHeight *= scale
            val left = (width - rectWidth) / 2
            val top = (height - rectHeight) / 2
            return obtain(left.toFloat(), top.toFloat(), (left + rectWidth).toFloat(), (top + rectHeight).toFloat())
        }
    }
}
