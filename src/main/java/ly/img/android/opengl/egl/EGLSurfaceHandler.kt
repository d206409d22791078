package ly.img.android.opengl.egl

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLSurface
import android.view.Surface
import android.view.TextureView

/**
 * The EGL surface of a view, made current with the context of the [GLThread] it is used on. With
 * no window surface it can fall back to a small pbuffer (for rendering in the background).
 * Given a [TextureView], it follows the view's surface as the view makes and frees it.
 */
class EGLSurfaceHandler : TextureView.SurfaceTextureListener {
    @Volatile
    private var surface: Surface? = null
    @Volatile
    private var surfaceChanged = false
    private var ownedSurface: Surface? = null
    private var eglSurface: EGLSurface? = null
    private var thread: GLThread? = null

    fun setSurface(surface: Surface?) {
        this.surface = surface
        surfaceChanged = true
        if (surface !== ownedSurface) {
            ownedSurface?.release()
            ownedSurface = null
        }
    }

    private fun setOwnedSurface(surface: Surface?) {
        setSurface(surface)
        ownedSurface = surface
    }

    fun setTextureView(view: TextureView?) {
        setOwnedSurface(view?.surfaceTexture?.let { Surface(it) })
        view?.surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) = setOwnedSurface(Surface(surface))

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        setSurface(null)
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Makes the surface current on this (GL) thread; false when there is none to draw on.
     */
    @JvmOverloads
    fun makeCurrent(allowOffscreen: Boolean = false): Boolean {
        val glThread = Thread.currentThread() as? GLThread ?: return false
        val display = glThread.display ?: return false
        if (surfaceChanged || thread !== glThread || (eglSurface == null && allowOffscreen)) {
            destroySurface()
            surfaceChanged = false
            thread = glThread
            val surface = surface
            eglSurface = when {
                surface != null && surface.isValid ->
                    EGL14.eglCreateWindowSurface(display, glThread.config, surface, intArrayOf(EGL14.EGL_NONE), 0)
                allowOffscreen ->
                    EGL14.eglCreatePbufferSurface(display, glThread.config, intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
                else -> null
            }
        }
        val eglSurface = eglSurface ?: return false
        return EGL14.eglMakeCurrent(display, eglSurface, eglSurface, glThread.context)
    }

    fun swapBuffers() {
        val display = thread?.display ?: return
        eglSurface?.let { EGL14.eglSwapBuffers(display, it) }
    }

    fun releaseCurrent() {
        val display = thread?.display ?: return
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
    }

    fun destroySurface() {
        val display = thread?.display
        val eglSurface = eglSurface
        if (display != null && eglSurface != null) {
            EGL14.eglDestroySurface(display, eglSurface)
        }
        this.eglSurface = null
        surfaceChanged = true
    }
}
