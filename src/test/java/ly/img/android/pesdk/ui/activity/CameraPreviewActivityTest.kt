package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import java.io.File
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.camera.CameraIds
import ly.img.android.pesdk.ui.camera.CameraStrings
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder

@RunWith(RobolectricTestRunner::class)
class CameraPreviewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // The device: a back and a front camera, as Robolectric's camera shadows give them.
        val manager = shadowOf(app.getSystemService(CameraManager::class.java))
        listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEachIndexed { id, facing ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder().apply {
                // The map's internal (HAL) formats: implementation defined, blob (JPEG), YUV 420.
                for (format in listOf(0x22, 0x21, 0x23)) for (size in listOf(Size(1920, 1080), Size(1280, 960), Size(640, 480), Size(320, 240))) addOutputSize(format, size)
            }.build())
            manager.addCamera("$id", characteristics)
        }
    }

    @After
    fun dropLicenceAndCamera() {
        ly.img.android.d.g(null)
        // The camera is one per process; the next test's process starts without it.
        ly.img.android.acs.Camera::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle(until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }

    private fun startCamera(): CameraPreviewActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhotoEditorBuilder(host, CameraPreviewActivity::class.java).withSettings(PhotoEditorSettingsList(false)).startEditor(host, 1)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(CameraPreviewActivity::class.java, intent).setup().get()
    }

    private fun touch(view: View, action: Int, x: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 10f, 0))
    }

    @Test
    fun cameraScreenBindsThePreviewTogglesFlashAndFacingAndSetsTheFilterIntensity() {
        ly.img.android.d.g("licence for ${app.packageName}")
        val activity = startCamera()
        val flashLabel = activity.findViewById<TextView>(CameraIds.cameraTimerButton)!!
        // The preview is bound once the camera provider is there; the bound camera reports ready.
        idle { flashLabel.text.isNotEmpty() }
        assertEquals(activity.getString(CameraStrings.cameraTitle), flashLabel.text)

        activity.findViewById<View>(CameraIds.cameraPreview)!!.performClick()
        assertEquals(FlashMode.OFF, activity.cameraState.getFlashMode())
        activity.findViewById<View>(CameraIds.cameraOverlayView)!!.performClick()
        assertEquals(CameraFacing.FRONT, activity.cameraState.getCameraFacing())

        // With the filter feature licensed the list has its adapter; the slider sets the intensity.
        assertNotNull(activity.findViewById<HorizontalListView>(CameraIds.cameraFlashButton)!!.adapter)
        val slider = activity.findViewById<SeekSlider>(CameraIds.cameraBottomBar)!!
        assertEquals(1f, slider.value, 0f)
        slider.layout(0, 0, 400, 100)
        touch(slider, MotionEvent.ACTION_DOWN, 0f)
        assertEquals(0f, activity.stateHandler[FilterSettings::class.java].getFilterIntensity(), 0f)
    }

    @Test
    fun captureGetsItsUriFromTheOutputJobAndOpensTheEditorWithThePicture() {
        val activity = startCamera()
        idle()
        // The camera asks the screen for the output uri off the main thread: a temp file by default.
        var outputUri: Uri? = null
        val asking = Thread { outputUri = activity.getOutputUri() }.apply { start() }
        asking.join(5000)
        assertEquals("file", outputUri!!.scheme)
        assertEquals(outputUri, activity.cameraState.getOutputUri())

        // The device wrote the picture there: the editor opens with it (request 2) ...
        activity.onCaptureSuccess(outputUri)
        assertEquals(outputUri, activity.stateHandler[LoadSettings::class.java].source)
        val editor = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, editor.requestCode)
        assertEquals(PhotoEditorActivity::class.java.name, editor.intent.component!!.className)
        // ... and the editor's result becomes the camera's.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, Intent().putExtra("x", 1))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun pickedPictureWithoutEditorIsReturnedAsTheResult() {
        val activity = startCamera()
        val picture = Uri.fromFile(File(app.cacheDir, "picked.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        activity.exportResult(picture, picture)
        idle { activity.isFinishing }
        val result = EditorSDKResult(shadowOf(activity).resultIntent)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(picture, result.resultUri)
        assertEquals(picture, result.sourceUri)
    }

    @Test
    fun galleryButtonWithoutAGalleryAppShowsAToast() {
        val activity = startCamera()
        shadowOf(app).checkActivities(true)
        activity.findViewById<View>(CameraIds.cameraShutterBar)!!.performClick()
        assertEquals(activity.getString(CameraStrings.cameraSettingsLabel), ShadowToast.getTextOfLatestToast())
    }
}
