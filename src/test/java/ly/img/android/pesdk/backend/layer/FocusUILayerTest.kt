/*
 * Checks, under Robolectric, three paths of the focus feature. The first is the focus operation in
 * the preview chain, the second is dragging the focus marks on FocusUILayer, and the third is the
 * mode after d.g was last called with null. Each test builds its own editor through handler(),
 * which loads a blank PNG synchronously, sizes the stage and drains the main looper before
 * returning. start() makes its two calls before every test, and stop() calls d.g with null after
 * every test, so a test that changes that call does not decide the next one's starting point.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.utils.TouchPointer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FocusUILayerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.d.g("licence for ${app.packageName}")
    }

    @After
    fun stop() {
        // JUnit runs this after every test, a failed one included.
        ly.img.android.d.g(null)
    }

    /** A 200 × 100 image on a 1000 × 500 stage (scale 5). */
    private fun handler(): StateHandler {
        val handler = StateHandler(app, SettingsList())
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        handler[LoadSettings::class].source = Uri.fromFile(file)
        // The load task runs on the test thread, so the source info exists before the stage is
        // sized and the image-loaded call is made.
        LoadState.LoadStateSourceTask("load", handler[LoadState::class]).run()
        handler[EditorShowState::class].setStageBounds(0, 0, 1000, 500)
        handler[EditorShowState::class].onImageLoaded(handler[LoadState::class])
        // Runs whatever loading and stage sizing queued on the main looper, so the returned
        // handler has no pending work.
        shadowOf(Looper.getMainLooper()).idle()
        return handler
    }

    /**
     * Both times are 0, since these tests send no timed sequence.
     */
    private fun touch(action: Int, x: Float, y: Float) =
        TouchPointer.obtain(MotionEvent.obtain(0L, 0L, action, x, y, 0))

    @Test
    fun theFocusModeReachesThePreviewChain() {
        val handler = handler()
        // The operator's chain is set from the operation classes EditorShowState reports, the same
        // list the preview uses.
        val operator = RoxOperator(handler, false)
        operator.setOperationClasses(*handler[EditorShowState::class].getRoxOperationClasses())
        var framesRequested = 0
        // The callback only counts requests; the asserts below read the count.
        operator.setCallback(object : RoxOperator.Callback {
            override fun onFrameRequested() {
                framesRequested++
            }
        })
        assertTrue(operator.render(true))
        // After a successful render, the chain must hold a RoxFocusOperation.
        assertTrue(operator.getOperations().any { it is RoxFocusOperation })

        // Resets the counter so it reflects only the mode change, not the requests made by the
        // first render.
        framesRequested = 0
        handler[FocusSettings::class].setFocusMode(FocusSettings.MODE.RADIAL)
        // Exactly one frame request per mode change; none, or a second one, fails the test.
        assertEquals(1, framesRequested)
        assertTrue(operator.render(true))
    }

    @Test
    fun draggingTheFocusMarksMovesTheFocus() {
        val handler = handler()
        val settings = handler[FocusSettings::class]
        settings.setFocusMode(FocusSettings.MODE.MIRRORED)
        settings.setActive(true)
        val layer = settings.layer as FocusUILayer
        layer.onAttached()
        // Drains main-looper work queued by attaching before the first touch arrives.
        shadowOf(Looper.getMainLooper()).idle()

        // 100 screen pixels are 20 image pixels: a tenth of the width, a fifth of the height.
        layer.setPosition(touch(MotionEvent.ACTION_DOWN, 500f, 250f))
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, 600f, 350f))
        // The press at (500, 250) is the stage centre, which shows the image centre. The expected
        // 0.6 and 0.7 are 0.5 plus the tenth and the fifth.
        assertEquals(0.6f, settings.getFocusX(), 0.001f)
        assertEquals(0.7f, settings.getFocusY(), 0.001f)
        // Drawing the marks on a stage-sized canvas carries no assertion; it only has to complete.
        layer.draw(Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun withoutALicenceTheFocusStaysOff() {
        // Made before handler() runs, so the editor is built after the null call, unlike in the
        // other two tests.
        ly.img.android.d.g(null)
        val settings = handler()[FocusSettings::class]
        settings.setFocusMode(FocusSettings.MODE.LINEAR)
        // LINEAR was asked for, yet reading the mode back must give NO_FOCUS.
        assertEquals(FocusSettings.MODE.NO_FOCUS, settings.getFocusMode())
    }
}
