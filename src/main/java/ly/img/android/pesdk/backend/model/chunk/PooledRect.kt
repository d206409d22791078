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

    val width: Float get() = width()
    val height: Float get() = height()

    /**
     * A [Rect] from the [RectRecycler] with this rect's edges rounded outwards.
     */
    fun obtainRect(): Rect = RectRecycler.obtainEmpty().also { roundOut(it) }

    /**
     * Writes the corners as x/y pairs in triangle strip order: top-left, bottom-left, top-right,
     * bottom-right.
     */
    fun fillPoints(points: FloatArray) {
        points[0] = left; points[1] = top
        points[2] = left; points[3] = bottom
        points[4] = right; points[5] = top
        points[6] = right; points[7] = bottom
    }

    /**
     * Writes the corners turned by [rotation] degrees around the center; in triangle strip order
     * when [stripOrder] is set, else clockwise from the top-left.
     */
    fun fillRotatedPoints(points: FloatArray, stripOrder: Boolean, rotation: Int) {
        fillPoints(points)
        if (!stripOrder) {
            val bottomLeftX = points[2]; val bottomLeftY = points[3]
            points[2] = points[4]; points[3] = points[5]
            points[4] = points[6]; points[5] = points[7]
            points[6] = bottomLeftX; points[7] = bottomLeftY
        }
        if (rotation % 360 != 0) {
            android.graphics.Matrix().apply {
                setRotate(rotation.toFloat(), centerX(), centerY())
                mapPoints(points)
            }
        }
    }

    /**
     * Gives the rect the size [newWidth] x [newHeight], keeping the pivot point (x, y) in place,
     * or the center when the pivot is null.
     */
    fun scale(newWidth: Float, newHeight: Float, pivot: FloatArray?) {
        val pivotX = pivot?.get(0) ?: centerX()
        val pivotY = pivot?.get(1) ?: centerY()
        val scaleX = if (width() == 0f) 0f else newWidth / width()
        val scaleY = if (height() == 0f) 0f else newHeight / height()
        set(pivotX - (pivotX - left) * scaleX, pivotY - (pivotY - top) * scaleY,
            pivotX + (right - pivotX) * scaleX, pivotY + (bottom - pivotY) * scaleY)
    }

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
