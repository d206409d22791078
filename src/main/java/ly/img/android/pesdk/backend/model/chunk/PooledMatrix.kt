package ly.img.android.pesdk.backend.model.chunk

import android.animation.TypeEvaluator
import android.graphics.Matrix

/**
 * A [Matrix] taken from a pool. [recycle] hands it back; a permanent one is never pooled.
 */
class PooledMatrix private constructor() : Matrix(), Recyclable {
    override var parent: Recyclable? = null
    private var isPermanent = false

    override fun reset() {
        super<Matrix>.reset()
    }

    override fun recycle() {
        if (!isPermanent) {
            pool.recycle(this)
        }
    }

    /**
     * Sets a transformation that scales by [scale], rotates by [rotation] degrees, mirrors
     * horizontally when [flip], and moves the source point onto the destination point.
     */
    fun setTransform(scale: Float, rotation: Float, flip: Boolean, sourcePoint: FloatArray?, destinationPoint: FloatArray?) {
        super<Matrix>.reset()
        postTranslate(-(sourcePoint?.get(0) ?: 0f), -(sourcePoint?.get(1) ?: 0f))
        postScale(if (flip) -scale else scale, scale)
        postRotate(rotation)
        postTranslate(destinationPoint?.get(0) ?: 0f, destinationPoint?.get(1) ?: 0f)
    }

    fun obtainInverted(): PooledMatrix = obtain().also { invert(it) }

    /**
     * The angle in degrees that [rotation] has after this transformation.
     */
    fun mapRotation(rotation: Float): Float {
        val radians = Math.toRadians(rotation.toDouble())
        val points = floatArrayOf(0f, 0f, Math.cos(radians).toFloat(), Math.sin(radians).toFloat())
        mapPoints(points)
        return Math.toDegrees(Math.atan2((points[3] - points[1]).toDouble(), (points[2] - points[0]).toDouble())).toFloat()
    }

    companion object {
        /**
         * Blends two matrices value by value, for animations.
         */
        @JvmField
        val EVALUATOR = TypeEvaluator<Matrix> { fraction, start, end ->
            val from = FloatArray(9).also { start.getValues(it) }
            val to = FloatArray(9).also { end.getValues(it) }
            obtain().apply { setValues(FloatArray(9) { from[it] + (to[it] - from[it]) * fraction }) }
        }

        private val pool = ObjectPool(1000) { PooledMatrix() }

        @JvmStatic
        fun obtain(): PooledMatrix = pool.obtainOrCreate().apply { reset() }

        @JvmStatic
        fun obtain(matrix: Matrix?): PooledMatrix = obtain().apply { if (matrix != null) set(matrix) }

        @JvmStatic
        fun permanent(): PooledMatrix = PooledMatrix().apply { isPermanent = true }
    }
}
