package ly.img.android.opengl

import android.opengl.GLES20
import android.util.Log

/**
 * Logs every pending GL error, tagged with the caller's name.
 */
@JvmOverloads
fun checkGlError(tag: String = "GlError") {
    var error = GLES20.glGetError()
    while (error != GLES20.GL_NO_ERROR) {
        Log.e(tag, "glError 0x" + Integer.toHexString(error))
        error = GLES20.glGetError()
    }
}
