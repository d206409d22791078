package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

/**
 * A value that compares by content with another of its kind.
 */
interface ChunkValue {
    fun isSameAs(other: Any?): Boolean

    /**
     * The rect mapped through this value, as a pooled rect to recycle once read; unchanged here.
     */
    fun mapRect(rect: Rect): PooledRect = PooledRect.obtain(rect)

    /**
     * Fits a width x height area into fitWidth x fitHeight, keeping its aspect; rects are mapped by the
     * share of the fit area the fitted area takes on each axis (1 on one axis, at most 1 on the other).
     */
    class Fit(private val scaleX: Float, private val scaleY: Float) : ChunkValue {
        override fun isSameAs(other: Any?) = other is Fit && other.scaleX == scaleX && other.scaleY == scaleY

        override fun mapRect(rect: Rect): PooledRect = PooledRect.obtain(
            rect.left * scaleX, rect.top * scaleY, rect.right * scaleX, rect.bottom * scaleY
        )
    }

    companion object {
        @JvmStatic
        fun createFit(width: Float, height: Float, fitWidth: Float, fitHeight: Float): ChunkValue {
            val scale = minOf(fitWidth / width, fitHeight / height)
            return Fit(width * scale / fitWidth, height * scale / fitHeight)
        }
    }
}
