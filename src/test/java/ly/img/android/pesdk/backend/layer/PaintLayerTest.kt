/*
 * Checks that touches on the active brush layer become a stroke in BrushSettings' painting, and
 * that BrushStrokeDrawer stamps a stroke onto an Android canvas. editor() loads a blank 200 × 100
 * PNG onto a 1000 × 500 stage. The first test maps image pixels to stage points with the editor's
 * canvas matrix, sends them to the layer as down, move and up touches, and then inspects the
 * stored chunk. The second test builds a chunk directly and draws it into a bitmap of the image's
 * size. Robolectric's NATIVE graphics mode draws for real, which the pixel reads depend on.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import ly.img.android.pesdk.backend.brush.drawer.BrushStrokeDrawer
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.RectTransform
import ly.img.android.pesdk.utils.TouchPointer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PaintLayerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun licence() {
        ly.img.android.d.g("licence for ${app.packageName}")
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
    }

    /**
     * The event time is passed in, so the down, move and up of a stroke carry increasing
     * timestamps.
     */
    private fun touch(action: Int, x: Float, y: Float, time: Long) =
        TouchPointer.obtain(MotionEvent.obtain(0L, time, action, x, y, 0))

    private fun editor(): StateHandler {
        ly.img.android.c.d(app)
        val handler = StateHandler(app, SettingsList())
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        handler[LoadSettings::class].source = Uri.fromFile(file)
        handler[LoadState::class].loadSourceInfo()
        handler[TransformSettings::class].l1(handler[LoadState::class])
        val show = handler[EditorShowState::class]
        show.setStageBounds(0, 0, 1000, 500)
        show.onImageLoaded(handler[LoadState::class])
        shadowOf(Looper.getMainLooper()).idle()
        return handler
    }

    @Test
    fun touchesOnTheActiveBrushLayerBecomeAStrokeWithTheCurrentBrush() {
        val handler = editor()
        val brush = handler[BrushSettings::class]
        // Size, hardness and colour are set before activation; the finished chunk must carry
        // exactly these as its Brush.
        brush.brushSize = 0.1f
        brush.brushHardness = 0.8f
        brush.setColor(Color.RED)
        brush.setActive(true)
        // After activation the selected entry's layer is the paint layer the touches go to.
        val layer = handler[LayerListSettings::class].getSelected()!!.layer
        assertTrue(layer is PaintGlLayer)

        val matrix = handler[EditorShowState::class].obtainCanvasMatrix()
        val points = floatArrayOf(50f, 50f, 100f, 50f, 150f, 75f)
        // Turns the image points (50, 50), (100, 50) and (150, 75) into stage coordinates in
        // place. The touches then land where those pixels are shown.
        matrix.mapPoints(points)
        matrix.recycle()
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, points[0], points[1], 0L))
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, points[2], points[3], 20L))
        // The up touch ends the stroke, so the chunk must report finished.
        layer.setPosition(touch(MotionEvent.ACTION_UP, points[4], points[5], 40L))

        val chunk = brush.painting.chunks.single()
        assertTrue(chunk.isFinished)
        assertEquals(Brush(0.1f, 0.8f, Color.RED), chunk.brush)
        // Points are kept relative to the 200 × 100 image.
        val expected = floatArrayOf(0.25f, 0.5f, 0.5f, 0.5f, 0.75f, 0.75f)
        // Each pair is x / 200 and y / 100: 50 / 200 = 0.25, 50 / 100 = 0.5, 100 / 200 = 0.5, 150
        // / 200 = 0.75 and 75 / 100 = 0.75.
        chunk.points.toFloatArray().forEachIndexed { i, v -> assertEquals(expected[i], v, 0.001f) }
        assertTrue(brush.isValid)

        // A cancelled touch drops the short stroke it began.
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, points[0], points[1], 100L))
        // A new press starts a second chunk at once, before any move.
        assertEquals(2, brush.painting.chunks.size)
        (layer as PaintGlLayer).onCanceledLayerEvent()
        // assertSame requires the original chunk object itself to remain as the only chunk, not an
        // equal one.
        assertSame(chunk, brush.painting.chunks.single())
    }

    @Test
    fun aStrokeIsStampedAlongItsPathWithTheBrushColour() {
        val handler = editor()
        val painting = handler[BrushSettings::class].painting
        painting.startChunk(Brush(0.05, 1.0, Color.BLUE))
        painting.addPoint(0.1f, 0.5f)
        painting.addPoint(0.5f, 0.5f)
        painting.addPoint(0.9f, 0.5f)
        // The chunk is finished before drawing, as a stroke ended by a touch would be.
        painting.finishChunk()

        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        // The transform covers the same 200 × 100 area as the bitmap, which is what the pixel
        // checks at y = 50 rely on.
        val drawer = BrushStrokeDrawer(painting.chunks.single(), RectTransform(Rect(0, 0, 200, 100)))
        val canvas = Canvas(bitmap)
        // The stamps go into a separate layer that restore() composites with the drawer's colour
        // paint. The colour is judged only after restore.
        canvas.saveLayer(null, drawer.createColorPaint())
        drawer.drawOnCanvas(canvas, 0f)
        canvas.restore()

        // Along the line the stamps cover the pixels in the brush colour, above it nothing is drawn.
        for (x in listOf(30, 100, 170)) {
            val pixel = bitmap.getPixel(x, 50)
            // OR-ing with 0xFF000000 forces alpha to 255, so the comparison covers only red, green
            // and blue; alpha is checked separately on the next line.
            assertEquals(Color.BLUE, pixel or 0xFF000000.toInt())
            assertTrue(Color.alpha(pixel) > 0)
        }
        // Forty rows above the line, the pixel must be fully transparent, colour and alpha both 0.
        assertEquals(0, bitmap.getPixel(100, 10))
        assertFalse(Color.alpha(bitmap.getPixel(5, 50)) > 0 && Color.alpha(bitmap.getPixel(0, 0)) > 0)
    }
}
