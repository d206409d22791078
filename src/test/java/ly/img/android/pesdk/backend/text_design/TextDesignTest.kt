/*
 * Checks, under Robolectric, that each text-design layout arranges words the same way for a given
 * seed, and that the renderer draws a generated layout. The Paint shadows replace font measuring,
 * so sizes depend only on letter count and text size, and equal text always measures equal. Each
 * test gets a new StateHandler whose AssetConfig holds one ConfigItem per font name. arrange binds
 * a layout to that handler, sets the seed and turns each row into a string of class, words, height
 * and offset, so two runs can be compared with equals.
 */
package ly.img.android.pesdk.backend.text_design

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.*
import ly.img.android.pesdk.backend.text_design.layout.legacy.LegacySunshineLayout
import ly.img.android.pesdk.backend.text_design.layout.legacy.LegacyTextLayout
import ly.img.android.pesdk.backend.text_design.model.row.block.TextDesignRowTriple
import ly.img.android.pesdk.backend.text_design.renderer.TextDesignRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPaint

/** Text metrics for the JVM, where the font engine measures nothing: half an em per letter. */
@Implements(Paint::class)
open class ShadowTextMetrics : ShadowPaint() {
    /**
     * Bounds run from 0.7 em above the baseline to 0.2 em below, with half an em per character in
     * [start, end). At text size 20, five characters give (0, -14, 50, 4).
     */
    @Implementation
    fun getTextBounds(text: String, start: Int, end: Int, bounds: Rect) {
        bounds.set(0, (-0.7f * getTextSize()).toInt(), ((end - start) * 0.5f * getTextSize()).toInt(), (0.2f * getTextSize()).toInt())
    }

    /**
     * Agrees with the width in getTextBounds: "hello" at size 20 measures 50.
     */
    @Implementation
    override fun measureText(text: String): Float = text.length * 0.5f * getTextSize()

    /**
     * 1.2 em, which is 24 at size 20.
     */
    @Implementation
    fun getFontSpacing(): Float = 1.2f * getTextSize()

    /**
     * Negative because ascent lies above the baseline: -18 at size 20.
     */
    @Implementation
    fun ascent(): Float = -0.9f * getTextSize()
}

/** The same for text paints, whose shadow an earlier test may have cached. */
@Implements(TextPaint::class)
class ShadowTextPaintMetrics : ShadowTextMetrics()

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTextMetrics::class, ShadowTextPaintMetrics::class])
class TextDesignTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var handler: StateHandler

    /**
     * Start turns each name into a ConfigItem named imgly_font_<name>.
     */
    private val fonts = listOf(
        "abril_fatface_regular", "allison_regular", "cookie_regular", "handycheera_regular", "montserrat_light",
        "ostrich_sans_black", "ostrich_sans_bold", "ostrich_sans_heavy", "outfit_bold", "permanent_marker", "rasa_500",
        "rasa_regular", "roboto_black", "roboto_black_italic", "roboto_light", "roboto_light_italic",
        "sue_ellen_francisco", "ultra"
    )

    /**
     * A function rather than a list field, so each call gives fresh instances. The first test zips
     * two calls to get two separate objects of each layout.
     */
    private fun layouts(): List<TextDesign> = listOf(
        TextDesignBlocks(), TextDesignBlocksCondensed(), TextDesignBlocksLight(), LegacyTextLayout(),
        TextDesignBlocksCelebrate(), TextDesignCelebrateSimple(), TextDesignEqualWidth(), TextDesignEqualWidthFat(),
        TextDesignMasked(), TextDesignMaskedBadge(), TextDesignSpeechBubble(), TextDesignSpeechBubbleComic(),
        TextDesignMultiline(), TextDesignParticles(), TextDesignRotated(), TextDesignSunshine(), LegacySunshineLayout(),
        TextDesignWatercolor()
    )

    @Before
    fun start() {
        ly.img.android.c.d(app)
        handler = StateHandler(app, SettingsList())
        // Fonts are added before any layout is bound to this handler.
        handler.getStateModel(AssetConfig::class.java).addConfigs(*fonts.map { ConfigItem("imgly_font_$it", "") }.toTypedArray())
    }

    /**
     * Lays the text out at width 1000 after binding and seeding. The tests read the words back
     * from between the first '[' and ']' of each row string, so the words must print as a
     * bracketed list separated by ", ".
     */
    private fun arrange(layout: TextDesign, text: String, seed: Long): List<String> {
        layout.bindStateHandler(handler)
        layout.setSeed(seed)
        return layout.layout(text, 1000f).getRows().map { "${it.javaClass.simpleName}${it.words}:${it.size.height}:${it.offset}" }
    }

    @Test
    fun eachLayoutArrangesWordsTheSameForOneSeed() {
        val text = "Happy birthday to you my dear old friend from the sea"
        // Pairs each layout with a fresh instance of the same kind, so equal rows show that the
        // seed, not state left in one object, fixes the arrangement.
        layouts().zip(layouts()).forEach { (first, second) ->
            val rows = arrange(first, text, 42L)
            // The layout's id is the failure message, naming the layout that differs.
            assertEquals(first.id, rows, arrange(second, text, 42L))
            // Every word turns up once, in order, over the rows.
            val words = rows.flatMap { it.substringAfter('[').substringBefore(']').split(", ").filter(String::isNotEmpty) }
            // Compared in lower case, so a layout may change letter case but must not add, drop or
            // reorder words.
            assertEquals(first.id, text.lowercase().split(" "), words.map { it.lowercase() })
        }
    }

    @Test
    fun seedsChangeTheArrangementAndShortLinesMerge() {
        // Sixteen one-letter words, so a row reaches three letters only by merging.
        val text = "a b c d e f g h i j k l m n o p"
        // Seeds 1 to 8. The set keeps only distinct arrangements, so a size above 1 means at least
        // two seeds differ.
        val arrangements = (1L..8L).map { arrange(TextDesignLayout(), text, it) }.toSet()
        assertTrue(arrangements.size > 1)
        // Lines under three characters join a neighbour, so no row holds fewer than three letters.
        arrangements.flatten().forEach { assertTrue(it, it.substringAfter('[').substringBefore(']').replace(", ", "").length >= 3) }
    }

    @Test
    fun blocksStackThreeWordLinesIntoTripleRows() {
        // Twenty seeds over nine words, because one seed need not give a triple row; the test only
        // needs one across all of them.
        val rows = (1L..20L).flatMap { seed ->
            TextDesignBlocks().apply { bindStateHandler(handler); setSeed(seed) }.layout("one two three four five six seven eight nine", 1000f).getRows()
        }
        val triple = rows.filterIsInstance<TextDesignRowTriple>()
        assertTrue(triple.isNotEmpty())
        assertTrue(triple.all { it.size.height > 0f })
    }

    @Test
    fun rendererDrawsTheLayoutAndItsMask() {
        val renderer = TextDesignRenderer(handler)
        // Rendering before a layout is generated is refused.
        assertEquals("generate layout first", assertThrows(RuntimeException::class.java) { renderer.getAspectRatio() }.message)
        // Seed 7 fixes the arrangement, so the bitmap size below is the same on every run.
        renderer.generateLayout(TextDesignSpeechBubble(), "Hello speech bubble world", 7L)
        // The height follows the aspect ratio at width 200 and is at least 1, so createBitmap
        // never gets zero. A ratio of 4 gives 200 × 50.
        val bitmap = Bitmap.createBitmap(200, (200 / renderer.getAspectRatio()).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        // Drawn once with the last argument false and once with true. The test checks only that
        // both calls return.
        renderer.render(Canvas(bitmap), 200f, Color.RED, false)
        renderer.render(Canvas(bitmap), 200f, Color.RED, true)
        assertTrue(renderer.hasLayout())
    }
}
