/*
 * Checks that frame and overlay settings become entries on the layer list, that changing their
 * values marks the preview dirty, and that the preview chain's layer combine operation then draws
 * them. editor() puts a test-owned CallRegistry under the Recorder class key in the shared
 * SdkAccessorRegistry.eventAccessors map. The registry's synchronous handler appends the
 * PREVIEW_DIRTY event name to events. editor() then builds the editor and registers a Recorder
 * instance with it last. Tests clear events after attaching a layer, so only the change under test
 * is counted. dropLicence() removes the registry entry after each test, because the map outlives
 * the test instance.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.sdk.SdkAccessorRegistry
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.Frame
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.FrameTileMode
import ly.img.android.pesdk.backend.frame.h
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.StateHost
import ly.img.android.pesdk.backend.model.config.FrameConfig
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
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
class FrameOverlayLayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Event names in the order they were recorded; filled by the registry's handler and cleared by
     * each test just before the change it checks.
     */
    private val events = ArrayList<String>()

    @Before
    fun licence() {
        ly.img.android.c.d(app)
        ly.img.android.d.g("licence for ${app.packageName}")
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
        // The registry is shared by all tests in the process. Without this removal, the entry and
        // its reference to this instance's events would remain for later tests.
        SdkAccessorRegistry.eventAccessors.remove(Recorder::class.java)
    }

    /**
     * Has no members: its class is the key in the registry, and an instance is what the handler
     * registers.
     */
    private class Recorder

    /**
     * The editor, with a row of the test's own in the event table that records when the preview is
     * marked dirty.
     */
    private fun editor(): StateHandler {
        SdkAccessorRegistry.eventAccessors[Recorder::class.java] = object : CallRegistry {
            // Returns a Pair of the event name and a handler that appends that name, the form
            // mapOf takes.
            private fun record(event: String) = event to object : CallRegistry.CallHandler {
                override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {
                    events.add(event)
                }
            }
            // Only PREVIEW_DIRTY is mapped, so no other event reaches events. Because it sits
            // under synchronyCalls, the tests assert on it without idling the looper.
            override val synchronyCalls = mapOf(record("EditorShowState.PREVIEW_DIRTY"))
            override val workerThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            override val mainThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            // The init call does nothing; the recorder needs no setup when registered.
            override val initCall = object : CallRegistry.CallHandler {
                override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {}
            }
        }
        val handler = StateHandler(app, SettingsList())
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        handler[LoadSettings::class].source = Uri.fromFile(file)
        handler[LoadState::class].loadSourceInfo()
        handler[TransformSettings::class].l1(handler[LoadState::class])
        handler[EditorShowState::class].setStageBounds(0, 0, 1000, 500)
        handler[EditorShowState::class].onImageLoaded(handler[LoadState::class])
        // Drains main-looper work from loading and stage sizing before the recorder is registered.
        shadowOf(Looper.getMainLooper()).idle()
        // Registered last, so calls fired while the editor was being built are not recorded.
        handler.register(Recorder())
        return handler
    }

    /**
     * Runs the preview chain, whose layer combine operation draws the layers (GL draws nothing on
     * the JVM; the layers' drawing code runs).
     */
    private fun render(handler: StateHandler) {
        // A fresh operator each call, with the chain classes EditorShowState reports, as in the
        // preview.
        val operator = RoxOperator(handler, false)
        operator.setOperationClasses(*handler[EditorShowState::class].getRoxOperationClasses())
        operator.render(true)
        // The combine operation must be in the chain and must no longer need setup once the render
        // has run.
        assertTrue(operator.getOperations().any { it is RoxLayerCombineOperation && !it.needSetup })
    }

    @Test
    fun choosingAFrameMakesItALayerThatFollowsWidthAndOpacity() {
        val handler = editor()
        // One side piece, built from the SDK's broken-or-missing-file drawable with stretch
        // tiling, is used for all four edges below.
        val side = h(ImageSource.create(ly.img.android.R.drawable.imgly_broken_or_missing_file), FrameTileMode.Stretch)
        val config = FrameConfig("imgly_frame_test", Frame(FrameLayoutMode.HorizontalInside, side, side, side, side), 0.08f)
        val frame = handler[FrameSettings::class]
        // Before any choice, the frame settings hold an empty frame.
        assertTrue(frame.currentFrame.isEmpty)
        frame.setActive(true)
        frame.currentFrame = config
        frame.width = 0.2f
        frame.opacity = 0.5f

        val layers = handler[LayerListSettings::class]
        // The frame settings must be the only entry on the layer list and also the selected one.
        assertEquals(listOf(frame), layers.layerSettingsList)
        assertEquals(frame, layers.getSelected())
        val layer = frame.layer as FrameGlLayer
        assertTrue(layer.hasContent())
        assertTrue(frame.isValid)
        // Attaching can itself fire events, so the list is cleared afterwards to count only the
        // opacity change.
        layer.onAttached()
        events.clear()
        // The opacity reaches the layer through its event, which asks for a new preview frame.
        frame.opacity = 0.7f
        assertEquals(listOf("EditorShowState.PREVIEW_DIRTY"), events)
        render(handler)
    }

    @Test
    fun overlayTakesItsBlendModeAndAClampedIntensity() {
        val handler = editor()
        val overlay = handler[OverlaySettings::class]
        // The config brings MULTIPLY, but the next line sets SCREEN directly on the settings.
        overlay.overlayAsset = OverlayConfig("imgly_overlay_test", ly.img.android.R.drawable.imgly_broken_or_missing_file, BlendMode.MULTIPLY, 0.6f)
        overlay.blendMode = BlendMode.SCREEN
        // Intensity is clamped to 0..1: 1.3 reads back as 1 and −0.2 as 0, compared with zero
        // tolerance.
        overlay.overlayIntensityValue = 1.3f
        assertEquals(1f, overlay.overlayIntensityValue, 0f)
        overlay.overlayIntensityValue = -0.2f
        assertEquals(0f, overlay.overlayIntensityValue, 0f)
        // Refreshing the layer list puts the overlay on it as the only entry.
        overlay.refreshLayerList()
        assertEquals(listOf(overlay), handler[LayerListSettings::class].layerSettingsList)

        val layer = overlay.layer as OverlayGlLayer
        assertTrue(layer.hasContent())
        layer.onAttached()
        events.clear()
        overlay.blendMode = BlendMode.OVERLAY
        // Changing the blend mode after attach must fire exactly one PREVIEW_DIRTY.
        assertEquals(listOf("EditorShowState.PREVIEW_DIRTY"), events)

        // The combine operation draws the overlay and a painting over the picture.
        handler[BrushSettings::class].painting.apply {
            startChunk(Brush(0.05f, 0.5f, 0))
            // Points are image-relative, as the stored points in PaintLayerTest show.
            addPoint(0.2f, 0.2f)
            addPoint(0.4f, 0.3f)
        }
        // Refreshes the layer list after painting, so the render below covers the painting as well
        // as the overlay.
        handler[BrushSettings::class].refreshLayerList()
        render(handler)
    }
}
