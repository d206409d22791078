package ly.img.android.opengl.canvas

import android.graphics.RectF
import android.opengl.GLES20

/**
 * Clears the bound frame buffer, or a scissored part of it, with the clear color. An instance
 * limits drawing to a rect: [setRect], [enable], draw, [reset].
 */
class GlClearScissor {
    private val scissorRect = RectF()
    private val regionRect = RectF()

    /**
     * Limits drawing to [rect] (clipped to [region]); both are given in the same coordinates, and
     * the bound frame buffer shows [region].
     */
    fun setRect(rect: RectF, region: RectF): GlClearScissor {
        regionRect.set(region)
        if (!scissorRect.setIntersect(rect, region)) scissorRect.setEmpty()
        return this
    }

    /**
     * Turns the scissor test on for the rect, in the pixels of the viewport in force.
     */
    fun enable() {
        val viewport = IntArray(4)
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0)
        val scaleX = if (regionRect.width() > 0f) viewport[2] / regionRect.width() else 0f
        val scaleY = if (regionRect.height() > 0f) viewport[3] / regionRect.height() else 0f
        // GL counts rows from the bottom.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
        GLES20.glScissor(
            viewport[0] + Math.round((scissorRect.left - regionRect.left) * scaleX),
            viewport[1] + Math.round((regionRect.bottom - scissorRect.bottom) * scaleY),
            Math.round(scissorRect.width() * scaleX),
            Math.round(scissorRect.height() * scaleY)
        )
    }

    fun reset() {
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    }

    companion object {
        private val clearColor = floatArrayOf(0f, 0f, 0f, 0f)

        @JvmStatic
        fun setClearColor(red: Float, green: Float, blue: Float, alpha: Float) {
            clearColor[0] = red
            clearColor[1] = green
            clearColor[2] = blue
            clearColor[3] = alpha
        }

        /**
         * Clears the whole frame buffer with the given ARGB color, or with the set clear color when
         * it is 0.
         */
        @JvmStatic
        fun clear(color: Int = 0) {
            if (color == 0) {
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
            } else {
                GLES20.glClearColor(
                    (color shr 16 and 0xff) / 255f, (color shr 8 and 0xff) / 255f,
                    (color and 0xff) / 255f, (color ushr 24) / 255f)
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
    }
}
