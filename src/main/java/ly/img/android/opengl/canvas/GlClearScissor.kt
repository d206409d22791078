package ly.img.android.opengl.canvas

import android.opengl.GLES20

/**
 * Clears the bound frame buffer, or a scissored part of it, with the clear color.
 */
object GlClearScissor {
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
