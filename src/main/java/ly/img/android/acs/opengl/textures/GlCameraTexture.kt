/*
 * Wraps an external OES texture that CameraX fills with preview frames. Binding to a Preview
 * installs a surface provider. The provider creates a SurfaceTexture on this texture, hands the
 * camera a cached Surface over it, and records the resolution reported by the transformation info.
 * Each new frame is forwarded to the frame listener, and the GL thread then calls updateFrame and
 * getTransformMatrix to latch the frame and read its transform. Releasing the texture also
 * releases the Surface and SurfaceTexture, so the next surface request builds fresh ones.
 */
package ly.img.android.acs.opengl.textures

import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.view.Surface
import androidx.camera.core.Preview
import io.sentry.android.core.SentryLogcatAdapter
import java.util.concurrent.Executor
import ly.img.android.acs.Camera
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.utils.ConditionalCache

class GlCameraTexture : GlTexture2(GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
    SurfaceTexture.OnFrameAvailableListener {

    private var surfaceTexture: SurfaceTexture? = null
    private var frameListener: FrameListener? = null
    private var previewWidth = 0
    private var previewHeight = 0
    /**
     * Errors from releasing the Surface are logged instead of thrown.
     */
    private val surfaceCache = ConditionalCache<Surface> { surface ->
        try {
            surface.release()
        } catch (e: Exception) {
            SentryLogcatAdapter.e("GlCameraTexture", "surfaceCache", e)
        }
    }

    private fun createSurfaceProvider(executor: Executor, camera: Camera): Preview.SurfaceProvider {
        return Preview.SurfaceProvider { request ->
            if (surfaceTexture == null) {
                surfaceTexture = SurfaceTexture(createTextureIfNeeded()).also {
                    it.setOnFrameAvailableListener(this)
                }
                surfaceCache.invalidate()
            }
            // The camera receives the rotation together with the height first and the width
            // second.
            request.setTransformationInfoListener(executor) { transformationInfo ->
                camera.transformCallback(
                    transformationInfo.rotationDegrees,
                    request.resolution.height,
                    request.resolution.width
                )
                previewWidth = request.resolution.width
                previewHeight = request.resolution.height
                // width and height here are this class's overrides, so the buffer size equals the
                // resolution just stored.
                surfaceTexture?.setDefaultBufferSize(width, height)
            }
            // The Surface comes from the cache, so repeated requests reuse it until it is
            // invalidated.
            request.provideSurface(getSurface(), executor) { }
        }
    }

    /**
     * Expects surfaceTexture to be set already, since the provider creates it before calling this.
     */
    private fun getSurface(): Surface {
        val surfaceState = surfaceCache.state
        surfaceState.isValid = true
        return surfaceState.cache.value ?: Surface(surfaceTexture).also {
            surfaceState.cache.value = it
        }
    }

    @Synchronized
    fun setFrameListener(listener: FrameListener?) {
        frameListener = listener
    }

    fun bindToPreview(preview: Preview, camera: Camera) {
        preview.setSurfaceProvider(createSurfaceProvider(camera.executor, camera))
    }

    fun getTransformMatrix(mtx: FloatArray?) {
        surfaceTexture?.getTransformMatrix(mtx)
    }

    fun updateFrame() {
        surfaceTexture?.let {
            it.updateTexImage()
            onContentChanged()
        }
    }

    @Synchronized
    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        // A listener must be set before frames arrive, or this call fails.
        frameListener!!.onFrameAvailable(this)
    }

    /**
     * The frame callback is cleared before release, and the field is nulled, so a later surface
     * request rebuilds everything.
     */
    override fun onRelease() {
        super.onRelease()

        if (surfaceTexture != null) {
            surfaceCache.invalidate()
            surfaceTexture!!.setOnFrameAvailableListener(null)
            surfaceTexture!!.release()
            surfaceTexture = null
        }
    }

    /**
     * Width and height report the last preview resolution, not a GL allocation size.
     */
    override var height: Int
        get() = previewHeight
        protected set(value) { previewHeight = value }

    override var width: Int
        get() = previewWidth
        protected set(value) { previewWidth = value }

    override val isExternalTexture: Boolean
        get() = true

    /**
     * Binds this texture to the sampler uniform at the handle, with its own filter and wrap
     * settings.
     */
    fun draw(textureHandle: Int) {
        bindTexture(textureHandle, 0)
    }

    /**
     * onFrameAvailable is called on each new camera frame, with this texture as the argument.
     */
    interface FrameListener {
        fun onFrameAvailable(cameraTexture: GlCameraTexture?)
    }

    companion object
}
