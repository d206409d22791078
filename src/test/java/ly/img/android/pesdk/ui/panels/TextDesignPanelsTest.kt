/*
 * Drives the text design tools and the text font tool through the editor's menu and checks the
 * layers they leave in the layer list. Text goes in through the tool's input field, and the layers
 * are read only after the tool is left. The other tests first put a selected layer in place, open
 * a tool, tap an item of its list and read the layer back. Each helper re-reads the state handler
 * and layer list from the editor, and each step ends with idle() before anything is asserted.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Paint
import android.widget.EditText
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The text design panels (text entry, design list, colour, legacy options) and the font panel,
 * opened on the editor's tool stack as the text design and text options open them.
 */
@RunWith(RobolectricTestRunner::class)
class TextDesignPanelsTest : EditorPanelHost() {
    /**
     * These are getters, not stored values, so each access goes back to the current editor's state
     * handler.
     */
    private val sh get() = editor.stateHandler
    private val layers get() = sh[LayerListSettings::class.java]

    private fun designs() = layers.layerSettingsList.filterIsInstance<TextDesignLayerSettings>()

    /**
     * Order matters here. The tool must be on the stack for its input field to be found, and the
     * caller reads the layers only after the tool is left and idle() has run.
     */
    private fun enterText(text: String) {
        menu.pushToolById("imgly_tool_text_design")
        panelView().findViewById<EditText>(TextDesignIds.textInputField)!!.setText(text)
        menu.leaveCurrentTool(false)
        idle()
    }

    /**
     * Makes a TextDesignBlocks design through the state handler, then adds and selects it, so
     * tools opened afterwards act on this layer.
     */
    private fun selectedDesign() = sh.createState(TextDesignLayerSettings::class.java, TextDesignBlocks()).also {
        layers.addAndSelectLayer(it)
        idle()
    }

    private fun list(id: Int = PanelIds.optionList) = panelView().findViewById<HorizontalListView>(id)!!

    /**
     * Builds the matcher for click(): it picks the list entry whose AbstractIdItem id equals the
     * given one, and anything else, null included, fails.
     */
    private fun id(id: String): (Any?) -> Boolean = { it is AbstractIdItem && it.id == id }

    @Test
    fun textDesignToolAddsTheFirstDesignWithItsTextAndOpensItsOptions() {
        // Blank text with no design selected adds nothing.
        enterText("  ")
        assertTrue(designs().isEmpty())

        // With no design selected, non-blank text adds exactly one layer; single() fails on zero
        // layers or on two.
        enterText("Hello")
        val design = designs().single()
        assertEquals("Hello", design.text)
        assertTrue(design.requireStickerConfig() is TextDesignBlocks)
        assertEquals(sh[UiConfigTextDesign::class.java].defaultTextColor, design.color)
        // Once the first design is added, the menu moves on to the option panel rather than back
        // to the main menu.
        assertSame(TextDesignOptionToolPanel::class.java, menu.currentPanelData.panelClass)

        // A second entry, with the new design selected, rewrites its text instead of adding a
        // layer, so the same instance is still the only one.
        enterText("Bye")
        assertSame(design, designs().single())
        assertEquals("Bye", design.text)
    }

    @Test
    fun layoutAndColourPanelsChangeTheSelectedDesign() {
        val design = selectedDesign()
        open("imgly_tool_text_design_layout")
        // Each design the list offers is registered: tapping it gives the layer that design.
        sh[UiConfigTextDesign::class.java].textDesignList.map { it.id }.forEach { tapped ->
            click(list(), id(tapped))
            // The id is read after each tap, before the tool is left, so this checks that a tap
            // writes through to the layer at once.
            assertEquals(tapped, design.requireStickerConfig().id)
        }
        menu.leaveCurrentTool(false)
        idle()

        open("imgly_tool_text_design_color")
        // The entry is matched by identity, so the click targets this exact list object, and its
        // colour data is what the layer must carry afterwards.
        val red = sh[UiConfigTextDesign::class.java].colorList[8]
        click(list()) { it === red }
        assertEquals(red.data.color, design.color)
    }

    @Test
    fun legacyOptionsInvertAndRedesignTheSelectedDesign() {
        val design = selectedDesign()
        open("imgly_tool_text_design_layout_legacy")
        // The quick option list is a second list in the legacy panel, and tapping a TextDesignItem
        // in it turns inversion on.
        click(list(TextDesignIds.quickOptionListView)) { it is TextDesignItem }
        assertTrue(design.isInverted)
        // The panel's main list swaps the layout: the layer's config becomes a TextDesignRotated.
        click(list(), id(TextDesignRotated.IDENTIFIER))
        assertTrue(design.requireStickerConfig() is TextDesignRotated)
    }

    @Test
    fun fontPanelGivesTheSelectedTextItsFont() {
        sh[UiConfigText::class.java].setFontList(listOf(FontItem("imgly_font_a", "A"), FontItem("imgly_font_b", "B")))
        // The fonts are registered in two places: as list items for the panel, and as asset
        // configs that the layer's font config and the tap on font b refer to by id.
        sh[AssetConfig::class.java].addConfigs(ConfigItem("imgly_font_a", ""), ConfigItem("imgly_font_b", ""))
        val text = sh.createState(TextLayerSettings::class.java, TextConfig("Hi", Paint.Align.LEFT, ConfigItem("imgly_font_a", ""), 0, -1))
        layers.addLayer(text)
        // The layer is added and selected in two separate calls, and the font panel then acts on
        // the selected text layer.
        layers.setSelected(text)
        idle()
        open("imgly_tool_text_font")
        click(list(), id("imgly_font_b"))
        assertEquals("imgly_font_b", text.stickerConfig.font.id)
    }
}
