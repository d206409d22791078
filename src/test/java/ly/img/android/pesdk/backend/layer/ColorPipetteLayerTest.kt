/*
 * Checks, under Robolectric, that dragging the colour pipette layer moves the pipette inside the
 * loaded image, and that the pipette then takes a colour from the pixels it is given. The test
 * builds a StateHandler and writes a blank 200 × 100 PNG to the cache directory. It loads that PNG
 * through LoadSettings and LoadState, then sizes EditorShowState's stage before the image-loaded
 * call. Touches go to the layer as TouchPointers wrapping MotionEvents, and the position is read
 * back from ColorPipetteState, which hands out the layer. The picked colour comes from a pixel
 * buffer passed to the state directly, not from the image.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchPointer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ColorPipetteLayerTest {
    /**
     * The Robolectric application serves as the context for the editor and supplies the cache
     * directory for the temporary PNG.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Down time and meta state are always 0, and the event time is the caller's. Each touch in a
     * drag therefore carries its own timestamp.
     */
    private fun touch(action: Int, x: Float, y: Float, time: Long) =
        TouchPointer.obtain(MotionEvent.obtain(0L, time, action, x, y, 0))

    @Test
    fun dragMovesThePipetteInsideTheImageAndItPicksTheColour() {
        ly.img.android.c.d(app)
        val handler = StateHandler(app, SettingsList())
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        handler[LoadSettings::class].source = Uri.fromFile(file)
        handler[LoadState::class].loadSourceInfo()
        val show = handler[EditorShowState::class]
        show.setStageBounds(0, 0, 1000, 500)
        show.onImageLoaded(handler[LoadState::class])

        val state = handler[ColorPipetteState::class]
        val layer = state.layer as ColorPipetteLayer
        // Sets the pipette's start to (100, 50) before any touch, so the asserted numbers begin
        // from a known point.
        state.setPosition(100f, 50f)
        // The drag is measured from this press: 340 − 300 = 40 and 320 − 300 = 20.
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, 300f, 300f, 0L))
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, 340f, 320f, 400L))
        // The drag of (40, 20) sets the target to (140, 70), and each step moves halfway toward it.
        assertEquals(120f, state.positionX, 0.01f)
        // On y, halfway from 50 toward the target 70 is 60, just as halfway from 100 toward 140
        // gives 120 on x.
        assertEquals(60f, state.positionY, 0.01f)
        // Every move points far outside the image with a later time. Twenty halving steps shrink
        // the gap to the clamped edge far below the 0.1 tolerance.
        repeat(20) { layer.setPosition(touch(MotionEvent.ACTION_MOVE, 3000f, 3000f, 500L + it)) }
        // The image is 200 × 100, so the pipette stays on its last pixel.
        assertEquals(199f, state.positionX, 0.1f)
        assertEquals(99f, state.positionY, 0.1f)

        val pixels = IntArray(9) { Color.rgb(10, 200, 30) }
        // All nine pixels of the 3 × 3 buffer hold the same colour. So whichever pixel, or mix of
        // pixels, applyPickedColor reads, the expected result is rgb(10, 200, 30).
        state.updatePixels(pixels, 3, 3)
        state.applyPickedColor()
        assertEquals(Color.rgb(10, 200, 30), state.currentColor)
        // No assertion follows: the draw call on a 400 × 200 bitmap canvas only has to finish
        // without throwing.
        layer.draw(Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)))
    }
}
