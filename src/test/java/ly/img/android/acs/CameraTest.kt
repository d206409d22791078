/*
 * Robolectric tests exercise camera UI classes with no camera bound: the tap-to-focus rect, flash
 * mode and capture errors, the gallery button's thumbnail from a fake MediaStore provider, and how
 * CameraView places and swaps its preview. Each test first calls ly.img.android.c.d with the
 * application. Asynchronous work is driven by idling the main looper, with wall-clock polling
 * where loading happens off it.
 */
package ly.img.android.acs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import java.io.File
import java.time.Duration
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startEditor() {
        ly.img.android.c.d(app)
    }

    /**
     * Runs everything queued on the main looper.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun tapToFocusShowsTheRectAndTintsItByTheResult() {
        val view = FocusRectView(app, null)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        // A 400 × 400 view, so the tap at (200, 100) lies inside it.
        view.layout(0, 0, 400, 400)
        val time = SystemClock.uptimeMillis()
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 100f, 0))
        // The shown rect must stay the tapped one while the pool hands out other rects.
        PooledRect.obtain(0f, 0f, 1f, 1f)
        // Reads the private rect through reflection after the pool handed out another rect, so a
        // shared pooled instance would show the wrong centre.
        val rect = FocusRectView::class.java.getDeclaredField("focusRect").apply { isAccessible = true }.get(view) as PooledRect
        assertEquals(200f, rect.centerX(), 1f)
        assertEquals(100f, rect.centerY(), 1f)
        // Fully visible right after the tap.
        assertEquals(1f, view.focusAlpha, 0f)
        // No camera is bound here, so the focus fails and the rect turns red, then fades out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val color = FocusRectView::class.java.getDeclaredMethod("getFocusColor").apply { isAccessible = true }.invoke(view) as Int
        assertEquals(0xFFFF0000.toInt(), color)
        // 2000 ms more finishes the fade to zero alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(0f, view.focusAlpha, 0f)
    }

    @Test
    fun flashModeAndCaptureWithoutABoundCamera() {
        val camera = Camera.getInstance(app)
        // setFlashMode answers the mode it took; null falls back to OFF.
        assertEquals(FlashMode.ON, camera.setFlashMode(FlashMode.ON))
        assertEquals(FlashMode.OFF, camera.setFlashMode(null))
        var error: Exception? = null
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        camera.takePicture(activity, object : CameraView.CaptureCallback {
            override fun onCaptureSuccess(outputUri: Uri?) {}
            override fun onCaptureError(exception: Exception?) { error = exception }
            override fun getOutputUri(): Uri? = Uri.fromFile(File(app.cacheDir, "x.jpg"))
        })
        // The error arrives synchronously through onCaptureError, with no looper idling.
        assertTrue(error is IllegalStateException)
    }

    /**
     * Fake MediaStore provider: every query returns the static rows in the requested columns,
     * sorted by the third value descending whatever sortOrder asks.
     */
    class Media : ContentProvider() {
        companion object {
            /**
             * Static so a test can set rows before Robolectric creates the provider.
             */
            var rows = listOf<Array<Any>>()
        }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection).apply { rows.sortedByDescending { it[2] as Long }.forEach { addRow(it) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /**
     * Writes a size × size PNG under filesDir/dir and returns its path; the width later tells
     * which picture the button shows.
     */
    private fun picture(dir: String, size: Int): String {
        val file = File(app.filesDir, "$dir/$size.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun galleryButtonShowsTheNewestCameraPicture() {
        // Newest first: a download (not from the camera), then the newest DCIM picture.
        Media.rows = listOf(arrayOf(1L, picture("DCIM", 8), 1L), arrayOf(2L, picture("DCIM", 16), 2L), arrayOf(3L, picture("Download", 32), 3L))
        Robolectric.setupContentProvider(Media::class.java, MediaStore.AUTHORITY)
        // Without this permission the button loads nothing, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val button = GalleryButton(activity)
        activity.setContentView(button, android.view.ViewGroup.LayoutParams(64, 64))
        // The thumbnail loads asynchronously; idles and polls for up to five seconds.
        val end = System.currentTimeMillis() + 5000
        while (button.drawable == null && System.currentTimeMillis() < end) {
            idleMain()
            Thread.sleep(10)
        }
        assertEquals(16, (button.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun galleryButtonWithoutPermissionLoadsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val button = GalleryButton(activity)
        activity.setContentView(button)
        idleMain()
        // Waits and idles again so a load started in the background would have posted its result.
        Thread.sleep(100)
        idleMain()
        assertNull(button.drawable)
    }

    /**
     * Records whether CameraView paused it on release.
     */
    class Preview(context: android.content.Context) : View(context), CameraView.Pausable {
        var paused = false
        override fun pause() { paused = true }
    }

    @Test
    fun cameraViewPutsThePreviewUnderTheBarsAndShiftsItBetweenThem() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Points the view at the title and summary views added below as its top and bottom bars.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(com.alrolio.R.attr.topViewId, "@android:id/title")
            .addAttribute(com.alrolio.R.attr.bottomViewId, "@android:id/summary").build()
        val root = android.widget.FrameLayout(activity)
        // CameraView is built with a context that also provides a StateHandler.
        val context = object : android.content.ContextWrapper(activity), ly.img.android.pesdk.ui.activity.StateHandlerProvider {
            override val stateHandler = ly.img.android.pesdk.backend.model.state.manager.StateHandler(app)
        }
        val cameraView = CameraView(context, attrs)
        // View 800 tall, top bar 120, bottom bar 200.
        root.addView(cameraView, 400, 800)
        root.addView(View(activity).apply { id = android.R.id.title }, 400, 120)
        root.addView(View(activity).apply { id = android.R.id.summary }, 400, 200)
        activity.setContentView(root)
        Camera.getInstance(app).transformCallback(0, 1920, 1080)
        // An existing child, so index 0 at the assertion shows the preview went in beneath it.
        cameraView.addView(View(activity))
        idleMain()
        val preview = Preview(activity)
        cameraView.setPreview(preview)
        idleMain()
        assertSame(preview, cameraView.getChildAt(0))
        // (top bar - bottom bar) / 2
        assertEquals(-40f, preview.translationY, 0f)
        cameraView.releasePreview()
        // Releasing the preview pauses it.
        assertTrue(preview.paused)
    }

    @Test
    fun cameraViewKeepsOnlyTheLastOfTwoQuickPreviews() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val context = object : android.content.ContextWrapper(activity), ly.img.android.pesdk.ui.activity.StateHandlerProvider {
            override val stateHandler = ly.img.android.pesdk.backend.model.state.manager.StateHandler(app)
        }
        val cameraView = CameraView(context)
        activity.setContentView(cameraView)
        Camera.getInstance(app).transformCallback(0, 1920, 1080)
        // The second preview is set before the first one's attach has run.
        cameraView.setPreview(Preview(activity))
        val second = Preview(activity)
        // Set before the looper runs, so the first preview's attach is still queued.
        cameraView.setPreview(second)
        idleMain()
        // Only the later preview is attached, at index 0.
        assertEquals(1, (0 until cameraView.childCount).count { cameraView.getChildAt(it) is Preview })
        assertSame(second, cameraView.getChildAt(0))
    }
}
