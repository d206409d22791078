/*
 * Abstract TextureView that draws with OpenGL on a GL thread from ThreadUtils, through an
 * EGLSurfaceHandler bound to this view. requestRender queues renderRunnable on that thread, and
 * two atomic flags merge bursts of requests: renderRequested marks a run already queued, and
 * renderQueued records calls made before that run starts. A run makes the surface current, lets
 * renderFrame run any SetupInit initializers and ask shouldContinueRendering, and only then calls
 * onRender and swaps buffers. Attaching and detaching register the view with the StateHandler, and
 * detaching also destroys the EGL surface on the GL thread.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KProperty
import ly.img.android.opengl.egl.EGLSurfaceHandler
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder
import ly.img.android.pesdk.utils.ThreadUtils

abstract class ImgLyUITextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), StateHandlerHolder {

    /**
     * In edit mode a new StateHandler is built; otherwise it is looked up in the context, and a
     * failed lookup becomes a RuntimeException.
     */
    final override val stateHandler: StateHandler = if (isInEditMode) {
        StateHandler(context)
    } else try {
        StateHandler.findInContext(context)
    } catch (ignored: StateHandler.StateHandlerNotFoundException) {
        throw RuntimeException("This view need an ImgLyActivity")
    }

    private var attached = false

    /**
     * ui density fo drawing
     */
    protected var uiDensity = resources.displayMetrics.density

    protected var showState: EditorShowState = stateHandler.getStateModel(EditorShowState::class.java)

    private var needsRender = true
    private var needsSetup = true

    private var thread: GLThread? = null
    private val eglSurfaceHandler: EGLSurfaceHandler
    private val renderRunnable: Runnable

    private val renderRequested = AtomicBoolean(false)
    private val renderQueued = AtomicBoolean(false)

    /**
     * Should render the next frame
     *
     * @return true if next frame should started else return false
     */
    abstract fun shouldContinueRendering(): Boolean

    /**
     * On render event
     */
    abstract fun onRender()

    /**
     * Once shouldContinueRendering has returned true, needsRender stays false and later calls
     * return true at once, until obtainThread picks up a new thread and sets it back to true; a
     * false result makes renderRunnable request another run.
     */
    private fun renderFrame(): Boolean {
        if (!needsRender)
            return true
        if (needsSetup) {
            needsSetup = false
            setupInits.forEach {
                it.initialize()
            }
        }
        val shouldContinueRendering = shouldContinueRendering()
        needsRender = !shouldContinueRendering
        return shouldContinueRendering
    }

    /**
     * This defines a simple lambda delegate.
     * Its value is created by the initializer when the view is set up.
     *
     * @param T the kind of value this empty value delegate deals
     */
    inner class SetupInit<T : Any>(private var initializer: () -> T) {
        /**
         * Each instance adds itself so that renderFrame initializes it before the first frame on a
         * thread.
         */
        init {
            setupInits.add(this)
        }

        /**
         * Holds the Uninitialized marker until initialize runs; a new GL thread causes the
         * initializer to run again, which replaces the value.
         */
        private var value: Any? = Uninitialized
        val cachedValue
            @Suppress("UNCHECKED_CAST")
            get() = value as T
        operator fun getValue(thisRef: Any?, property: KProperty<*>) = cachedValue
        fun initialize() {
            value = initializer()
        }

        override fun toString(): String {
            return cachedValue.toString()
        }
    }

    private object Uninitialized

    private val setupInits = ArrayList<SetupInit<*>>()

    /**
     * A dead thread is dropped, and a new one sets needsSetup and needsRender so that setup and
     * the render check run again on it.
     */
    private fun obtainThread(): GLThread {
        if (thread?.isAlive != true)
            thread = null
        if (thread == null) {
            needsSetup = true
            needsRender = true
            thread = ThreadUtils.acquireGlThread()
        }
        return thread!!
    }

    protected open fun onStateHandlerAttached(stateHandler: StateHandler?) = requestRender()
    protected open fun onStateHandlerDetached(stateHandler: StateHandler) {
    }

    /**
     * Runs on the UI thread and clears both flags, so an already queued run returns early, then
     * queues one fresh run.
     */
    protected fun postReset() {
        post {
            renderRequested.set(false)
            renderQueued.set(false)
            requestRender()
        }
    }

    /**
     * Example: three calls before the GL thread runs give one queued run plus renderQueued set to
     * true, so at most two frames result.
     */
    fun requestRender() {
        if (renderRequested.compareAndSet(false, true))
            obtainThread().queueEvent(renderRunnable)
        else
            renderQueued.set(true)
    }


    fun setAttached(attached: Boolean) {
        this.attached = attached
    }

    companion object

    /**
     * Unbinds this view from the EGL handler when the object is finalized.
     */
    protected fun finalize() {
        eglSurfaceHandler.setTextureView(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onStateHandlerAttached(stateHandler)
        attached = true
        stateHandler.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        stateHandler.unregister(this)
        // The surface is destroyed on the GL thread, and obtainThread acquires a new thread if the
        // current one is not alive.
        obtainThread().queueEvent {
            eglSurfaceHandler.destroySurface()
        }
        onStateHandlerDetached(stateHandler)
    }

    /**
     * isAttached will be set to false [onDetachedFromWindow] and to true [onAttachedToWindow].
     */
    fun isAttached(): Boolean {
        return attached
    }

    init {
        eglSurfaceHandler = EGLSurfaceHandler()
        eglSurfaceHandler.setTextureView(this)
        renderRunnable = Runnable {
            // Clearing renderRequested first means that a requestRender call made during this
            // frame queues a new run.
            if (!renderRequested.compareAndSet(true, false))
                return@Runnable
            if (eglSurfaceHandler.makeCurrent()) {
                if (!renderFrame()) {
                    requestRender()
                } else {
                    onRender()
                    eglSurfaceHandler.swapBuffers()
                    eglSurfaceHandler.releaseCurrent()
                    if (renderQueued.compareAndSet(true, false))
                        requestRender()
                }
            } else if (attached)
                requestRender()
        }
    }
}
