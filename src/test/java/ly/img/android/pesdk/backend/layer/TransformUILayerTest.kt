/*
 * Checks that the transform tool's UI layer crops the image when a corner is dragged, stopping at
 * the image edge and holding a fixed aspect. openTransformTool() loads a blank 200 × 100 PNG onto
 * a 1000 × 500 stage, activates TransformSettings, checks that it became the selected entry on the
 * layer list, and attaches its layer. Touches go to the layer with zero times. The resulting crop
 * is read from the settings in image pixels and compared edge by edge, within 0.01, by assertCrop.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.config.AspectRatio
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchPointer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TransformUILayerTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by two seconds, running delayed tasks that fall due within
     * that window as well as those already queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

    /**
     * Both times are 0; these drags depend only on positions.
     */
    private fun touch(action: Int, x: Float, y: Float) =
        TouchPointer.obtain(MotionEvent.obtain(0L, 0L, action, x, y, 0))

    /** A 200 × 100 image on a 1000 × 500 stage (scale 5), the transform tool opened. */
    private fun openTransformTool(): Pair<TransformSettings, TransformUILayer> {
        ly.img.android.c.d(app)
        val handler = StateHandler(app, SettingsList())
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val settings = handler[TransformSettings::class]
        handler[LoadSettings::class].source = Uri.fromFile(file)
        // Runs the load task on the test thread, so the image size is known before the stage is
        // sized.
        LoadState.LoadStateSourceTask("load", handler[LoadState::class]).run()
        val show = handler[EditorShowState::class]
        show.setStageBounds(0, 0, 1000, 500)
        show.onImageLoaded(handler[LoadState::class])
        idle()
        settings.setActive(true)
        // The ground attaches what the layer list holds.
        assertTrue(handler[LayerListSettings::class].layerSettingsList.contains(settings))
        assertSame(settings, handler[LayerListSettings::class].getSelected())
        val layer = settings.layer as TransformUILayer
        layer.onAttached()
        // Runs what attaching queued, so the first touch meets a settled layer.
        idle()
        return settings to layer
    }

    /**
     * Copies the obtained rect into a plain RectF, then recycles the obtained one; only the copy
     * is returned.
     */
    private fun crop(settings: TransformSettings): RectF = settings.obtainCurrentCropRect().let { RectF(it).also { _ -> it.recycle() } }

    private fun assertCrop(expected: RectF, settings: TransformSettings) = crop(settings).let {
        // The largest of the four edge differences must be 0 within 0.01. The expected rect is the
        // failure message, so a failure shows what was wanted.
        assertEquals(expected.toString(), 0f, maxOf(Math.abs(expected.left - it.left), Math.abs(expected.top - it.top), Math.abs(expected.right - it.right), Math.abs(expected.bottom - it.bottom)), 0.01f)
    }

    @Test
    fun draggingACornerCropsAndStopsAtTheImage() {
        val (settings, layer) = openTransformTool()
        // Before any touch, the crop is the whole 200 × 100 image.
        assertCrop(RectF(0f, 0f, 200f, 100f), settings)

        // The top-left corner sits at (0, 0) on screen: grab it and pull it by (100, 50).
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, 5f, 5f))
        // The move is (100, 50) stage pixels, and at scale 5 that is (20, 10) image pixels, so the
        // top-left corner goes to (20, 10).
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, 105f, 55f))
        assertCrop(RectF(20f, 10f, 200f, 100f), settings)

        // Pulled far outside the image, the corner stops at its edge.
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, -495f, -495f))
        // From the press, the pull is (−500, −500) stage pixels, or (−100, −100) image pixels.
        // That would put the corner at (−100, −100), but it stops at (0, 0).
        assertCrop(RectF(0f, 0f, 200f, 100f), settings)
        layer.setPosition(touch(MotionEvent.ACTION_UP, -495f, -495f))
        idle()
        // After the release and idle, drawing the layer has no assertion; it only has to complete.
        layer.draw(Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun aFixedAspectKeepsItsShapeWhileACornerIsDragged() {
        val (settings, layer) = openTransformTool()
        settings.setAspect(AspectRatio("imgly_crop_1_1", 1, 1, false))
        idle()
        // A 1:1 crop of the 200 × 100 image is 100 × 100, centred: (200 − 100) / 2 = 50 on each
        // side.
        assertCrop(RectF(50f, 0f, 150f, 100f), settings)

        // The stage now shows the 100 × 100 crop at scale 5, its top-left corner at (250, 0).
        val corner = settings.getStateObservable(EditorShowState::class.java).obtainCropRectWithTransform()
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, corner.left + 2f, corner.top + 2f))
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, corner.left + 102f, corner.top + 52f))
        // Recycled only after its last use in the two touches above.
        corner.recycle()
        // (20, 10) image pixels wanted, the shorter side wins: an 80 × 80 square at the fixed corner.
        assertCrop(RectF(70f, 20f, 150f, 100f), settings)
        // Runs work queued by the drag before the test ends.
        idle()
    }
}
