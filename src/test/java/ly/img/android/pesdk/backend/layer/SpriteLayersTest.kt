/*
 * Checks that sprite layers for an image sticker, a text design and a text appear when their
 * settings join the layer list, that they are placed in the middle, and that a drag moves them.
 * Each test gets a fresh editor from editor(), which loads a 400 × 200 blue PNG synchronously onto
 * an 800 × 400 stage, a scale of 2. Loading images and fonts involves work that finishes later, so
 * the tests poll with idleUntil before asserting. The Config annotation swaps in the text metrics
 * shadows, and dropLicence() calls d.g with null after every test.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.x
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TouchPointer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.text_design.ShadowTextMetrics
import ly.img.android.pesdk.backend.text_design.ShadowTextPaintMetrics
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTextMetrics::class, ShadowTextPaintMetrics::class])
class SpriteLayersTest {
    /**
     * Each name becomes an asset config item with the prefix imgly_font_ and an empty second
     * argument, added before the text design is created.
     */
    private val fonts = listOf(
        "abril_fatface_regular", "allison_regular", "cookie_regular", "handycheera_regular", "montserrat_light",
        "ostrich_sans_black", "ostrich_sans_bold", "ostrich_sans_heavy", "outfit_bold", "permanent_marker", "rasa_500",
        "rasa_regular", "roboto_black", "roboto_black_italic", "roboto_light", "roboto_light_italic",
        "sue_ellen_francisco", "ultra"
    )
    private val app = RuntimeEnvironment.getApplication()

    private fun png(width: Int, height: Int, color: Int): Uri {
        val file = File.createTempFile("img", ".png", app.cacheDir)
        // The bitmap is filled with the given colour before it is written as a lossless PNG.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
    }

    private fun editor(): StateHandler {
        ly.img.android.c.d(app)
        // Sprites are licensed features: the test applies a licence for the app by its own call.
        ly.img.android.d.g("licence for ${app.packageName}")
        val handler = StateHandler(app, SettingsList())
        // 400 × 200 on the 800 × 400 stage below gives a scale of 2, which the drag arithmetic
        // uses.
        handler[LoadSettings::class].source = png(400, 200, Color.BLUE)
        // Runs the load task on the test thread, so the image size is known before the stage is
        // sized.
        LoadState.LoadStateSourceTask("load", handler[LoadState::class]).run()
        val show = handler[EditorShowState::class]
        show.setStageBounds(0, 0, 800, 400)
        show.onImageLoaded(handler[LoadState::class])
        shadowOf(Looper.getMainLooper()).idle()
        return handler
    }

    /**
     * Polls the condition for up to ten seconds, running the main looper and then sleeping 10 ms
     * to let other threads progress. It returns quietly on timeout, so the assertion that follows
     * reports the failure.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun touch(action: Int, x: Float, y: Float, time: Long) =
        TouchPointer.obtain(MotionEvent.obtain(0L, time, action, x, y, 0))

    @Test
    fun aStickerOnTheLayerListGetsAGlLayerThatPlacesAndMovesIt() {
        val handler = editor()
        // The sticker image is a 100 × 50 red PNG, which gives the aspect of 2.0 asserted below.
        val settings = handler.createState(ImageStickerLayerSettings::class.java, ImageStickerAsset.createFromUri(png(100, 50, Color.RED)))
        handler[LayerListSettings::class].addAndSelectLayer(settings)
        val layer = settings.layer as StickerGlLayer
        layer.onAttached()
        // The image rect replayed at attach gives the layer its bounds; the first frame loads the
        // image (at once, without a screen) and the sticker is placed in the middle of the stage.
        layer.draw(Request.obtainOrCreate().apply { setRegion(PooledRect.obtain(0f, 0f, 800f, 400f)) })
        // The initial position is set only after the image load, so the test waits for it.
        idleUntil { settings.hasInitialPositionValue }
        assertEquals(0.5, settings.normalizedX, 0.01)
        assertEquals(0.5, settings.normalizedY, 0.01)
        assertEquals(2.0, settings.serializeAspect, 0.001)
        // A press at the stage centre hits the placed sticker; one at (10, 10) is outside it and
        // must not be taken.
        assertTrue(layer.handleTouch(touch(MotionEvent.ACTION_DOWN, 400f, 200f, 0L)))
        assertFalse(layer.handleTouch(touch(MotionEvent.ACTION_DOWN, 10f, 10f, 0L)))

        layer.setPosition(touch(MotionEvent.ACTION_DOWN, 400f, 200f, 0L))
        // 80 stage pixels are 40 image pixels at scale 2, a tenth of the 400 width, so x goes from
        // 0.5 to 0.6.
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, 480f, 200f, 100L))
        assertEquals(0.6, settings.normalizedX, 0.01)
    }

    @Test
    fun aTextDesignOnTheLayerListIsLaidOutDrawnAndMoved() {
        val handler = editor()
        // Registers every font name as a config item before the text design is created.
        handler[AssetConfig::class].addConfigs(*fonts.map { ConfigItem("imgly_font_$it", "") }.toTypedArray())
        val settings = handler.createState(TextDesignLayerSettings::class.java, TextDesignBlocks())
        settings.text = "Hello text design"
        handler[LayerListSettings::class].addAndSelectLayer(settings)
        val layer = settings.layer as TextDesignLayer
        layer.onAttached()
        idleUntil { settings.hasInitialPositionValue }
        assertEquals(0.5, settings.normalizedX, 0.001)

        // The region is the image's own 400 × 200 area.
        val request = Request.obtainOrCreate().apply { setRegion(PooledRect.obtain(0f, 0f, 400f, 200f)) }
        // The design is laid out and drawn into the layer's texture, which the frame then uses.
        assertTrue(layer.draw(request))

        layer.setPosition(touch(MotionEvent.ACTION_DOWN, 400f, 200f, 0L))
        // 40 and 20 stage pixels are 20 and 10 image pixels, each 0.05 of width and height, so
        // both coordinates move from 0.5 to 0.55.
        layer.setPosition(touch(MotionEvent.ACTION_MOVE, 440f, 220f, 100L))
        assertEquals(0.55, settings.normalizedX, 0.01)
        assertEquals(0.55, settings.normalizedY, 0.01)
    }

    @Test
    fun aTextLayersSettingsChangeReachesItsLayer() {
        val handler = editor()
        // The config object is kept, so its text can be changed later and announced with
        // notifyConfigChanged.
        val config = TextConfig("Hi", Paint.Align.LEFT, ConfigItem.SYSTEM_FONT, 0, Color.RED)
        val settings = handler.createState(TextLayerSettings::class.java, config)
        handler[LayerListSettings::class].addAndSelectLayer(settings)
        val layer = settings.layer as TextGlLayer
        layer.onAttached()
        // The font is loaded off the main thread, then the text is placed in the middle of the crop.
        idleUntil { settings.hasInitialPositionValue }
        assertEquals(0.5, settings.normalizedX, 0.01)
        val request = Request.obtainOrCreate().apply { setRegion(PooledRect.obtain(0f, 0f, 800f, 400f)) }
        layer.draw(request)
        // Screen width of the sprite for the short text, the baseline for the change below.
        val before = layer.obtainSpriteScreenBounds().width()

        config.text = "Hello there, a longer text"
        settings.notifyConfigChanged()
        // The new layout arrives later, so the test waits until the bounds grow. The assertion
        // after it repeats the condition, so a timeout fails the test.
        idleUntil { layer.obtainSpriteScreenBounds().width() > before }
        assertTrue(layer.obtainSpriteScreenBounds().width() > before)
    }
}
