package ly.img.android.opengl.egl

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A [SurfaceView] that renders with GL on a [GLThread] of its own. Subclasses set up their GL
 * objects in [glSetup] and draw a frame in [onDrawGl]; [render] asks for a frame.
 */
abstract class GLSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SurfaceView(context, attrs, defStyleAttr) {

    val stateHandler: StateHandler = if (isInEditMode) StateHandler(context) else StateHandler.findInContext(context)

    protected val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    protected var uiDensity = 1f
        private set

    private var attached = false
    private var thread: GLThread? = null
    private val surfaceHandler = EGLSurfaceHandler()
    private val frameRequested = AtomicBoolean(false)
    private var isSetUp = false
    private var frameRate = 0f

    /**
     * Whether frames are rendered while the view has no surface (e.g. for an export).
     */
    open val allowBackgroundRender: Boolean
        get() = false

    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceHandler.setSurface(holder.surface)
            setFrameRate(frameRate)
            render(true)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            render(true)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            surfaceHandler.setSurface(null)
        }
    }

    init {
        holder.addCallback(surfaceCallback)
    }

    fun setUiDensity(density: Float) {
        uiDensity = density
    }

    /**
     * The frame rate of the shown content (e.g. a video), for the surface.
     */
    fun setFrameRate(frameRate: Float) {
        this.frameRate = frameRate
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R && frameRate > 0f && holder.surface.isValid) {
            holder.surface.setFrameRate(frameRate, android.view.Surface.FRAME_RATE_COMPATIBILITY_DEFAULT)
        }
    }

    fun isAttached() = attached

    /**
     * Sets up the GL objects on the GL thread; false while that can not be done yet.
     */
    abstract fun glSetup(): Boolean

    /**
     * Draws one frame on the GL thread.
     */
    abstract fun onDrawGl()

    protected open fun onAttachedToUI(stateHandler: StateHandler) {}

    protected open fun onDetachedFromUI(stateHandler: StateHandler) {}

    fun startRenderer() {
        if (thread?.isAlive != true) {
            isSetUp = false
            thread = GLThread().also { it.start() }
        }
    }

    fun releaseRenderer() {
        thread?.let {
            it.queueEvent { surfaceHandler.destroySurface() }
            it.quit()
        }
        thread = null
    }

    /**
     * Runs the event on this view's GL thread; dropped while no renderer runs.
     */
    fun queueEvent(event: Runnable) {
        thread?.queueEvent(event)
    }

    /**
     * Asks for a frame; with [force] also when one is already asked for.
     */
    open fun render(force: Boolean) {
        requestRender(force)
    }

    fun requestRender(force: Boolean) {
        val thread = thread ?: return
        if (frameRequested.compareAndSet(false, true) || force) {
            thread.queueEvent(Runnable { drawFrame() })
        }
    }

    private fun drawFrame() {
        frameRequested.set(false)
        if (!surfaceHandler.makeCurrent(allowBackgroundRender)) return
        if (!isSetUp) isSetUp = glSetup()
        if (isSetUp) {
            onDrawGl()
            surfaceHandler.swapBuffers()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        startRenderer()
        stateHandler.register(this)
        onAttachedToUI(stateHandler)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        onDetachedFromUI(stateHandler)
        stateHandler.unregister(this)
        releaseRenderer()
    }
}
