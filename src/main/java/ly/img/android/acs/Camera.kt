package ly.img.android.acs

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The device camera, through CameraX: binds a preview and a still capture to a lifecycle, takes
 * pictures into the capture callback's output uri, sets the flash and focuses on a metering point.
 * One instance per process.
 */
class Camera private constructor(context: Context) {

    class PreviewSize(@JvmField var width: Int, @JvmField var height: Int)

    interface CameraListener {
        fun onCameraReady(readyCamera: Camera)
    }

    interface FocusCallback {
        fun onFocusResult(success: Boolean, camera: Camera?)
    }

    private val appContext: Context = context.applicationContext ?: context
    val executor: Executor = ContextCompat.getMainExecutor(appContext)

    val previewSize = PreviewSize(0, 0)
    var rotation = 0
        private set
    var isMirrored = false
        private set

    var flashMode: FlashMode? = FlashMode.AUTO
        private set

    private var cameraProvider: ProcessCameraProvider? = null
    private val providerReadyTasks = ArrayList<() -> Unit>()
    private var boundCamera: androidx.camera.core.Camera? = null
    private var imageCapture: ImageCapture? = null
    private var cameraListener: CameraListener? = null
    private var focusCallback: FocusCallback? = null
    private val previewSizeListeners = ArrayList<PreviewSizeListener>()

    init {
        try {
            val future = ProcessCameraProvider.getInstance(appContext)
            future.addListener({
                try {
                    onProviderReady(future.get())
                } catch (e: Exception) {
                    Log.e(TAG, "camera provider failed", e)
                }
            }, executor)
        } catch (e: Exception) {
            Log.e(TAG, "camera provider failed", e)
        }
    }

    private fun onProviderReady(provider: ProcessCameraProvider) {
        val tasks = synchronized(providerReadyTasks) {
            cameraProvider = provider
            ArrayList(providerReadyTasks).also { providerReadyTasks.clear() }
        }
        tasks.forEach { it() }
    }

    /**
     * Runs the block once the camera provider is there: at once if it is, else when it arrives.
     */
    fun whenProviderReady(block: () -> Unit) {
        val readyNow = synchronized(providerReadyTasks) {
            (cameraProvider != null).also { if (!it) providerReadyTasks.add(block) }
        }
        if (readyNow) block()
    }

    fun onCameraProviderReady(block: () -> Unit) = whenProviderReady(block)

    /**
     * Binds the preview and a still capture to the owner's lifecycle on the chosen camera;
     * anything bound before is unbound. The camera listener then hears that the camera is ready.
     */
    fun bindPreview(owner: LifecycleOwner, preview: Preview, cameraSelector: CameraSelector) {
        val provider = cameraProvider ?: return whenProviderReady { bindPreview(owner, preview, cameraSelector) }
        provider.unbindAll()
        val capture = ImageCapture.Builder().setFlashMode(flashMode.toCaptureFlashMode()).build()
        imageCapture = capture
        isMirrored = cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA
        boundCamera = provider.bindToLifecycle(owner, cameraSelector, preview, capture)
        // Posted, so a listener set right after the bind call still hears it.
        executor.execute { cameraListener?.onCameraReady(this) }
    }

    fun setCameraListener(listener: CameraListener?) {
        cameraListener = listener
    }

    /**
     * Sets the flash of the next capture and returns the mode now set.
     */
    fun setFlashMode(mode: FlashMode?): FlashMode? {
        flashMode = mode ?: FlashMode.OFF
        imageCapture?.flashMode = flashMode.toCaptureFlashMode()
        return flashMode
    }

    /**
     * Asks the callback for the output uri off the main thread (it may wait for a permission),
     * then writes the picture there and reports the uri or the error on the main thread.
     */
    fun takePicture(activity: Activity, callback: CameraView.CaptureCallback) {
        val capture = imageCapture
        if (capture == null) {
            callback.onCaptureError(IllegalStateException("The camera is not bound"))
            return
        }
        Thread({
            val outputUri = callback.getOutputUri()
            if (outputUri == null) {
                ThreadUtils.runOnMainThread { callback.onCaptureError(IllegalStateException("No output uri")) }
                return@Thread
            }
            val stream = activity.contentResolver.openOutputStream(outputUri)!!
            val options = ImageCapture.OutputFileOptions.Builder(
                stream
            ).build()
            capture.takePicture(options, executor, object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    runCatching { stream.close() }
                    callback.onCaptureSuccess(outputUri)
                }

                override fun onError(exception: ImageCaptureException) {
                    runCatching { stream.close() }
                    callback.onCaptureError(exception)
                }
            })
        }, "CameraCapture").start()
    }

    fun setFocusCallback(callback: FocusCallback?) {
        focusCallback = callback
    }

    /**
     * Focuses and meters at the action's point; the focus callback hears whether it worked. Without
     * a bound camera it fails at once.
     */
    fun startFocus(action: FocusMeteringAction) {
        val control = boundCamera?.cameraControl
        if (control == null) {
            focusCallback?.onFocusResult(false, this)
            return
        }
        val future = control.startFocusAndMetering(action)
        future.addListener({
            val success = try {
                future.get().isFocusSuccessful
            } catch (e: Exception) {
                false
            }
            focusCallback?.onFocusResult(success, this)
        }, executor)
    }

    /**
     * The preview's rotation and size, as the surface request reports them.
     */
    fun transformCallback(rotationDegrees: Int, width: Int, height: Int) {
        rotation = rotationDegrees
        previewSize.width = width
        previewSize.height = height
        synchronized(previewSizeListeners) { ArrayList(previewSizeListeners) }.forEach {
            it.onPreviewSizeChanged(rotationDegrees, width, height)
        }
    }

    fun addPreviewSizeListener(listener: PreviewSizeListener) {
        synchronized(previewSizeListeners) {
            if (!previewSizeListeners.contains(listener)) previewSizeListeners.add(listener)
        }
    }

    fun removePreviewSizeListener(listener: PreviewSizeListener) {
        synchronized(previewSizeListeners) { previewSizeListeners.remove(listener) }
    }

    fun removeListener(listener: Any) {
        if (cameraListener === listener) cameraListener = null
        if (focusCallback === listener) focusCallback = null
    }

    private fun FlashMode?.toCaptureFlashMode() = when (this) {
        FlashMode.ON -> ImageCapture.FLASH_MODE_ON
        FlashMode.OFF -> ImageCapture.FLASH_MODE_OFF
        else -> ImageCapture.FLASH_MODE_AUTO
    }

    companion object {
        private const val TAG = "Camera"

        @Volatile
        private var instance: Camera? = null

        @JvmStatic
        fun getInstance(context: Context): Camera = instance ?: synchronized(this) {
            instance ?: Camera(context).also { instance = it }
        }

        /**
         * The camera for a camera screen.
         */
        @JvmStatic
        fun create(activity: Activity): Camera = getInstance(activity)
    }
}
