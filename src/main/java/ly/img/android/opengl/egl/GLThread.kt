/*
 * Runs queued events one at a time on a single thread that holds an EGL context. At the start of
 * run it sets up the default display, an RGBA 8888 config for window and pbuffer surfaces, and a
 * GLES 2 context. Other threads hand in work through queueEvent, and the loop blocks on the queue
 * until the next event arrives. display, config and context stay null until that setup has run.
 */
package ly.img.android.opengl.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import java.util.concurrent.LinkedBlockingQueue

/**
 * A thread that owns an EGL (GLES 2) context and runs queued events with it.
 */
class GLThread : Thread("GLThread") {
    private val queue = LinkedBlockingQueue<Runnable>()

    @Volatile
    private var running = true

    var display: EGLDisplay? = null
        private set
    var config: EGLConfig? = null
        private set
    var context: EGLContext? = null
        private set

    fun queueEvent(event: Runnable) {
        queue.add(event)
    }

    fun queueEvent(event: () -> Unit) = queueEvent(Runnable(event))

    /**
     * Ends the thread after the events queued so far.
     */
    fun quit() {
        // The stop is queued instead of set directly, so every event queued before quit still runs
        // first.
        queue.add(Runnable { running = false })
    }

    private fun setupEgl() {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val version = IntArray(2)
        // The major and minor versions are written into the two slots of one array.
        EGL14.eglInitialize(display, version, 0, version, 1)
        val configs = arrayOfNulls<EGLConfig>(1)
        EGL14.eglChooseConfig(display, intArrayOf(
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT or EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_NONE), 0, configs, 0, 1, IntArray(1), 0)
        this.display = display
        this.config = configs[0]
        this.context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
            intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
    }

    override fun run() {
        setupEgl()
        try {
            while (running) {
                try {
                    queue.take().run()
                } catch (e: InterruptedException) {
                    // An interrupt ends the loop like quit does, but events still in the queue are
                    // dropped.
                    running = false
                }
            }
        } finally {
            val display = display
            if (display != null) {
                // The context is unbound from this thread before it is destroyed. Surfaces are not
                // destroyed here.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                context?.let { EGL14.eglDestroyContext(display, it) }
            }
        }
    }
}
