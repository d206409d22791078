/*
 * Renders the camera preview through OpenGL. The camera texture reports a new frame, which sets a
 * flag and asks the host to render. drawFrame then latches that frame and keeps a texture and an
 * operation stack in conditional caches. It runs the stack over the texture. The texture is
 * created lazily on the first draw, and attachPreview rebinds a texture that already exists. The
 * stack is rebuilt whenever the preview view's size differs from the stack's stage size. release
 * invalidates both caches and detaches this renderer from the camera.
 */
package ly.img.android.acs.opengl.renderer

import android.opengl.GLES20
import android.opengl.Matrix
import androidx.camera.core.Preview
import javax.microedition.khronos.egl.EGLConfig
import ly.img.android.acs.Camera
import ly.img.android.acs.GlCameraPreview
import ly.img.android.acs.PreviewSizeListener
import ly.img.android.acs.opengl.textures.GlCameraTexture
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation
import ly.img.android.pesdk.backend.operator.preview.OperationStack
import ly.img.android.pesdk.utils.ConditionalCache

class PreviewRenderer(
    private val camera: Camera,
    callback: GlCameraPreview,
    private val stateHandler: StateHandler,
) : GlCameraTexture.FrameListener, PreviewSizeListener {

    private var preview: Preview? = null
    private val glPreview: GlCameraPreview = callback
    private val modelMatrix = FloatArray(16)
    private val viewMatrix = FloatArray(16)
    private val textureMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    private val projectionMatrix = FloatArray(16)
    private var aspectRatio = 1f
    private var lastAspectRatio = Float.MIN_VALUE
    private val clearColor = stateHandler.getSettings(CameraSettings::class.java).backgroundColor
    /**
     * Written from the camera's frame callback and cleared on the render path; every writer holds
     * this renderer's lock.
     */
    @Volatile
    private var frameAvailable = false
    private val textureCache = ConditionalCache<GlCameraTexture> { it.releaseGlContext() }
    private val operatorCache = ConditionalCache<OperationStack> { it.release() }
    /**
     * The same object as the constructor's callback, seen through RenderCallback.
     */
    private val renderCallback: RenderCallback? = callback

    /**
     * Resets the texture transform to identity. Turns the model 180 degrees about Z and then
     * mirrors it on X. Places the eye at z=5, looking at the origin with Y up.
     */
    private fun initMatrices() {
        Matrix.setIdentityM(textureMatrix, 0)
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, 180f, 0f, 0f, 1f)
        Matrix.scaleM(modelMatrix, 0, -1f, 1f, 1f)
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 5f, 0f, 0f, 0f, 0f, 1f, 0f)
    }

    /**
     * Only flags the frame and asks for a render, because updating the texture has to happen in
     * drawFrame on the GL thread.
     */
    @Synchronized
    override fun onFrameAvailable(cameraTexture: GlCameraTexture?) {
        frameAvailable = true
        renderCallback!!.requestRender()
    }

    override fun onPreviewSizeChanged(rotation: Int, width: Int, height: Int) {
        // Maps camera rotation to GL rotation: 0 becomes 270, 90 becomes 0, 180 becomes 90, and
        // 270 becomes 180.
        val rotationInGlDegree = (rotation + 270) % 360
        initMatrices()
        // Resetting here discards the rotate and mirror that initMatrices just set, so the model
        // matrix holds only this rotation.
        Matrix.setIdentityM(modelMatrix, 0)
        Matrix.rotateM(modelMatrix, 0, -rotationInGlDegree.toFloat(), 0f, 0f, 1f)
        // For example, 1920 by 1080 gives about 1.78.
        aspectRatio = width.toFloat() / height.toFloat()
    }

    /**
     * If a texture already exists it is rebound at once; otherwise drawFrame binds it when it
     * creates the texture.
     */
    fun attachPreview(preview: Preview, mirror: Boolean) {
        this.preview = preview
        textureCache.value?.bindToPreview(preview, camera)
    }

    fun getCamera(): Camera = camera

    @Synchronized
    fun drawFrame() {
        try {
            val textureState = textureCache.state
            textureState.isValid = true
            val texture = textureState.cache.value ?: GlCameraTexture().also { newTexture ->
                newTexture.setMinMagFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
                newTexture.setFrameListener(this)
                // Binding waits until the camera provider is ready.
                preview?.let { preview ->
                    camera.onCameraProviderReady { newTexture.bindToPreview(preview, getCamera()) }
                }
                textureState.cache.value = newTexture
            }

            texture.setMinMagFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)

            // A frame is latched only when one was flagged; otherwise the last image and transform
            // matrix are reused.
            if (frameAvailable) {
                texture.updateFrame()
                texture.getTransformMatrix(textureMatrix)
                frameAvailable = false
            }

            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])

            Matrix.multiplyMM(mvpMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0)

            val currentWidth = glPreview.width
            val currentHeight = glPreview.height

            // When the preview size changed, we need a new Stack
            val operatorState = operatorCache.state
            // The stack counts as valid only if it exists and its stage matches the view. For
            // example, a resize from 1080x1920 to 1920x1080 forces a rebuild.
            operatorState.isValid = operatorCache.value
                ?.let { it.stageWidth == currentWidth && it.stageHeight == currentHeight }
                ?: false
            val operatorOwner = operatorState.cache
            var operationStack = operatorOwner.value
            if (operationStack == null || !operatorState.isValid) {
                // The old stack is released before it is replaced, so its resources are freed.
                operationStack?.let { operatorOwner.releaseCallback.invoke(it) }
                operationStack = OperationStack(stateHandler, currentWidth, currentHeight).also {
                    // The operations run in this order: input correction, then filter, then draw.
                    it.setOperations(
                        GlCameraInputCorrectionOperation::class.java,
                        GlFilterOperation::class.java,
                        GlCameraDrawOperation::class.java,
                    )
                }
                operatorOwner.value = operationStack
            }

            operationStack.applyOperations(texture, true)
        } finally {
            // Runs in finally, so the host is told the frame ended even when drawing throws.
            renderCallback?.onFrameDrawn()
        }
    }

    /**
     * A new surface starts with no pending frame.
     */
    fun onSurfaceCreated(config: EGLConfig?) {
        GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3])
        synchronized(this) {
            frameAvailable = false
        }
    }

    fun release() {
        textureCache.invalidate()
        operatorCache.invalidate()
        camera.removePreviewSizeListener(this)
        camera.removeListener(this)
    }

    /**
     * requestRender is called when a camera frame arrives; onFrameDrawn is called after every
     * drawFrame.
     */
    interface RenderCallback {
        fun requestRender()
        fun onFrameDrawn()
    }
}
