package ly.img.android.acs

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import androidx.camera.core.B0
import ly.img.android.acs.opengl.renderer.PreviewRenderer
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUISurfaceView
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A SurfaceView which paints a continuous stream of images from a [B0].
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
        // Starts mirrored; setPreview2 reuses whatever mirror value is current.
        mirror = true
        camera = Camera.getInstance(context)
        cameraRenderer = PreviewRenderer(camera, this, stateHandler)
    }

    private fun pauseRenderer() {
        cameraRenderer.release()
    }

    @Synchronized
    private fun applyPreview(preview: B0, mirror: Boolean) {
        this.mirror = mirror
        // CameraState is told the camera is ready only after the renderer holds the preview.
        cameraRenderer.attachPreview(preview, mirror)
        (stateHandler[CameraState::class] as CameraState).onReady()
    }

    /**
     * Attach a [B0] to the surface view
     *
     * @param preview the new attached preview
     */
    fun setPreview2(preview: B0) {
        applyPreview(preview, mirror)
    }

    override fun onFrameDrawn() {
        // A drawn frame marks the surface as not destroyed.
        setDestroyed(false)
    }

    override fun onSurfaceInit(): Boolean {
        // init opengl
        cameraRenderer.onSurfaceCreated(ThreadUtils.getGlThread().getEglConfig())
        return true
    }

    protected override fun onSizeChanged(width: Int, height: Int, oldW: Int, oldH: Int) {
        viewWidth = width
        viewHeight = height
        super.onSizeChanged(width, height, oldW, oldH)
    }

    override fun pause() {
        // Queued so the renderer is released on the GL thread, not the caller's.
        queueEvent(Runnable { pauseRenderer() })
    }

    override fun onDrawFrame() {
        cameraRenderer.drawFrame()
    }

    public override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
    }
}
