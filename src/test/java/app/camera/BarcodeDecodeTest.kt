/*
 * Feeds generated QR frames into two camera paths, Camera2Manager's private decodeFrame and the
 * legacy CameraPreview's preview callback, and checks what reaches a shared callback. frame builds
 * each NV21 buffer from a ZXing QR matrix, and every callback event is appended to heard in order.
 */
package app.camera

import android.app.Activity
import android.hardware.Camera
import android.widget.FrameLayout
import com.honeywell.barcode.HSMDecodeComponent
import org.robolectric.Robolectric
import camera.legacy.CameraPreview
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.honeywell.barcode.DecodeCallback
import com.honeywell.barcode.d
import android.hardware.camera2.CaptureRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCamera
import scanner.camera.HsmCameraController

/** Frames reach the decoder through the camera code, and its answer reaches the decode callback. */
@RunWith(RobolectricTestRunner::class)
class BarcodeDecodeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    /**
     * Both decode outcomes land in heard, so each test expects its decoded text followed by "none"
     * for the blank frame.
     */
    private val callback = object : DecodeCallback {
        override fun a(builder: CaptureRequest.Builder) {}
        override fun onDecode(results: Array<d>) { heard += results.map { it.text } }
        override fun onNoResult() { heard += "none" }
    }

    /** A 200x200 luminance frame holding a QR code, and the rest of an NV21 buffer. */
    private fun frame(text: String?): ByteArray {
        // 200 * 300 = 60000 bytes is the NV21 size of a 200x200 image: 40000 luminance bytes plus
        // 20000 chroma bytes, and 0x80 fills the chroma.
        val out = ByteArray(200 * 300) { 0x80.toByte() }
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 200, 200) }
        for (y in 0 until 200) for (x in 0 until 200)
            // Set QR modules become black (0) and the rest white, so with null text every pixel is
            // white and nothing can decode.
            out[y * 200 + x] = if (matrix?.get(x, y) == true) 0 else 0xFF.toByte()
        return out
    }

    @Before
    fun listen() = com.honeywell.callbackmanager.a.setListener(callback)

    @Test
    fun camera2FramesAreDecoded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val component = HSMDecodeComponent(activity)
        activity.setContentView(component)
        val scanner = HsmCameraController.getInstance(app)
        scanner.setDecodeCallback(callback)
        scanner.attachPreview(component, FrameLayout.LayoutParams(200, 200))
        scanner.setScanning(true)
        val camera = Camera2Manager.getInstance(app)
        // The private sensorOrientation field is forced to 90 through reflection before any frame
        // is decoded.
        camera.javaClass.getDeclaredField("sensorOrientation").apply { isAccessible = true }.setInt(camera, 90)
        // decodeFrame is private, so it is looked up by its byte-array and three int parameters
        // and made accessible.
        val decode = camera.javaClass.getDeclaredMethod("decodeFrame", ByteArray::class.java,
            Int::class.java, Int::class.java, Int::class.java).apply { isAccessible = true }
        decode.invoke(camera, frame("HSM-42"), 200, 200, 200)
        decode.invoke(camera, frame(null), 200, 200, 200)
        assertEquals(listOf("HSM-42", "none"), heard)
    }

    @Test
    fun legacyPreviewFramesAreDecoded() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val preview = CameraPreview(app)
        val camera = camera.legacy.LegacyCameraController.getInstance(app).camera
        // The preview size is set to 200x200 to match the frames passed in.
        camera.parameters = camera.parameters.apply { setPreviewSize(200, 200) }
        preview.onPreviewFrame(frame("LEGACY-7"), camera)
        preview.onPreviewFrame(frame(null), camera)
        assertEquals(listOf("LEGACY-7", "none"), heard)
    }
}
