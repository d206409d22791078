package ly.img.android.opengl.canvas

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.GLES20
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of everything that holds a GL name (texture, buffer, program); bound to the GL context of
 * the thread that made it and freed by [releaseGlContext].
 */
abstract class GlObject {

    /**
     * Frees the GL names of this object; called on the GL thread.
     */
    open fun onRelease() {}

    /**
     * Called after a new GL context was bound, before the object is used again.
     */
    open fun onRebound() {}

    fun releaseGlContext() {
        onRelease()
    }

    /**
     * A property whose value is made on first read (on the GL thread) and made again after
     * [reset]; a set value replaces it.
     */
    class Delegate<T>(private val initializer: () -> T) : ReadWriteProperty<Any?, T> {
        private var initialized = false
        private var value: T? = null

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            if (!initialized) {
                value = initializer()
                initialized = true
            }
            return value as T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
            initialized = true
        }

        fun reset() {
            (value as? GlObject)?.releaseGlContext()
            value = null
            initialized = false
        }
    }

    companion object {
        /**
         * Runs the task on a new thread that holds an off-screen (pbuffer) EGL context, then frees
         * that context. It does not wait for the task.
         */
        @JvmStatic
        fun runWithGlContext(task: Runnable) {
            Thread({
                val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
                val version = IntArray(2)
                EGL14.eglInitialize(display, version, 0, version, 1)
                val configs = arrayOfNulls<EGLConfig>(1)
                val count = IntArray(1)
                EGL14.eglChooseConfig(display, intArrayOf(
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_NONE), 0, configs, 0, 1, count, 0)
                val context: EGLContext? = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
                val surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    intArrayOf(EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE), 0)
                EGL14.eglMakeCurrent(display, surface, surface, context)
                try {
                    task.run()
                } finally {
                    EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
                    if (surface != null) EGL14.eglDestroySurface(display, surface)
                    if (context != null) EGL14.eglDestroyContext(display, context)
                }
            }, "GlContextThread").start()
        }

        @JvmStatic
        fun generateBuffer(): Int {
            val ids = IntArray(1)
            GLES20.glGenBuffers(1, ids, 0)
            return ids[0]
        }

        @JvmStatic
        fun deleteBuffer(id: Int) {
            GLES20.glDeleteBuffers(1, intArrayOf(id), 0)
        }

        @JvmStatic
        fun vertexAttribPointer(location: Int, size: Int, type: Int, normalized: Boolean, stride: Int, offset: Int) {
            GLES20.glVertexAttribPointer(location, size, type, normalized, stride, offset)
        }

        @JvmStatic
        fun enableVertexAttribArray(location: Int) = GLES20.glEnableVertexAttribArray(location)

        @JvmStatic
        fun disableVertexAttribArray(location: Int) = GLES20.glDisableVertexAttribArray(location)
    }
}
