package ly.img.android.pesdk.backend.encoder.video

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.view.Surface

/**
 * An EGL window surface on an encoder's input [Surface], made in the GL context of the calling
 * thread: what is drawn between [enable] and [disable] goes to the encoder with [swapBuffers].
 */
class SurfaceInput(private val surface: Surface?) {
    private val display = EGL14.eglGetCurrentDisplay()
    private val context = EGL14.eglGetCurrentContext()
    private val eglSurface: EGLSurface?
    private var previousDraw: EGLSurface? = null
    private var previousRead: EGLSurface? = null

    init {
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        EGL14.eglChooseConfig(display, intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE), 0, configs, 0, 1, count, 0)
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, intArrayOf(EGL14.EGL_NONE), 0)
    }

    /**
     * Makes the encoder surface current; [disable] brings back the surfaces before.
     */
    fun enable() {
        previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ)
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)
    }

    fun disable() {
        EGL14.eglMakeCurrent(display, previousDraw, previousRead, context)
    }

    fun setPresentationTime(nanoseconds: Long) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nanoseconds)
    }

    /**
     * Hands the drawn frame to the encoder.
     */
    fun swapBuffers(): Boolean = EGL14.eglSwapBuffers(display, eglSurface)

    fun release() {
        if (eglSurface != null) EGL14.eglDestroySurface(display, eglSurface)
        surface?.release()
    }

    private companion object {
        const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
