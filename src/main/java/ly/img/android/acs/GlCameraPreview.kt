/*
 * Renders camera frames into an OpenGL surface through a PreviewRenderer bound to the shared
 * Camera instance and this view's state handler. setPreview hands a CameraX Preview to the
 * renderer with the current mirror flag and then marks CameraState ready. The GL callbacks forward
 * to the renderer's surface setup and frame drawing, and each drawn frame calls
 * setDestroyed(false). pause, required by CameraView.Pausable, releases the renderer through
 * queueEvent.
 */
package ly.img.android.acs

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import androidx.camera.core.Preview
import ly.img.android.acs.opengl.renderer.PreviewRenderer
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView

/**
 * A SurfaceView which paints a continuous stream of images from a [Preview].
 *
 */
class GlCameraPreview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImgLyUISurfaceView(context, attrs), CameraView.Pausable, PreviewRenderer.RenderCallback {

    private var camera: Camera
    protected val cameraRenderer: PreviewRenderer
    private var mirror: Boolean
    private var viewWidth = 0
    private var viewHeight = 0

    init {
        // Starts mirrored; setPreview reuses whatever mirror value is current.
        mirror = true
        camera = Camera.getInstance(context)
        cameraRenderer = PreviewRenderer(camera, this, stateHandler)
    }

    private fun pauseRenderer() {
        cameraRenderer.release()
    }

    @Synchronized
    private fun applyPreview(preview: Preview, mirror: Boolean) {
        // Synchronized so the mirror flag and the attached preview change together before
        // CameraState is told the camera is ready.
        this.mirror = mirror
        cameraRenderer.attachPreview(preview, mirror)
        (stateHandler[CameraState::class] as CameraState).onReady()
    }

    /**
     * Attach a [Preview] to the surface view
     *
     * @param preview the new attached preview
     */
    fun setPreview(preview: Preview) {
        applyPreview(preview, mirror)
    }

    override fun onFrameDrawn() {
        setDestroyed(false)
    }

    override fun glSetup(): Boolean {
        // init opengl
        cameraRenderer.onSurfaceCreated(null)
        return true
    }

    protected override fun onSizeChanged(width: Int, height: Int, oldW: Int, oldH: Int) {
        viewWidth = width
        viewHeight = height
        super.onSizeChanged(width, height, oldW, oldH)
    }

    override fun pause() {
        // Queued rather than called directly, so the release runs through the view's event queue
        // instead of on the caller's thread.
        queueEvent(Runnable { pauseRenderer() })
    }

    override fun onDrawGl() {
        cameraRenderer.drawFrame()
    }

    public override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
    }
}
