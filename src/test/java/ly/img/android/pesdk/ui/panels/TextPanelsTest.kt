/*
 * Checks the plain text tools: the text entry tool creates, rewrites and removes a text layer, and
 * the foreground and background colour tools write the colours of the selected layer. A @Before
 * step registers one test font, both in the text UI config and as an asset config, so the layers
 * made by the tool or by selectedTextLayer() have a font id to resolve. Items are tapped by child
 * index in the option list, and the same index then picks the expected entry from the matching
 * colour list.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Paint
import android.widget.EditText
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.text.TextIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextPanelsTest : EditorPanelHost() {
    private val sh get() = editor.stateHandler
    private val layers get() = sh[LayerListSettings::class.java]

    @Before
    fun fonts() {
        sh[UiConfigText::class.java].setFontList(listOf(FontItem("imgly_font_test", "Test")))
        sh[AssetConfig::class.java].addConfigs(ConfigItem("imgly_font_test", ""))
    }

    private fun textLayers() = layers.layerSettingsList.filterIsInstance<TextLayerSettings>()

    private fun enterText(text: String) {
        // A selected text has its options open; the text tool opens above them.
        idle()
        // The tool is pushed on top and committed by leaving it, and the layers are read only
        // after the closing idle().
        menu.pushToolById("imgly_tool_text")
        panelView().findViewById<EditText>(TextIds.textInputField)!!.setText(text)
        menu.leaveCurrentTool(false)
        idle()
    }

    @Test
    fun textToolCreatesUpdatesAndRemovesTheTextLayer() {
        enterText("Hello")
        val layer = textLayers().single()
        assertEquals("Hello", layer.stickerConfig.text)
        assertEquals(-1, layer.stickerConfig.textColor)

        // Selecting the layer first makes the next entry rewrite it instead of adding a second
        // layer.
        layers.setSelected(layer)
        enterText("Bye")
        assertSame(layer, textLayers().single())
        assertEquals("Bye", layer.stickerConfig.text)

        // Blank text removes the layer.
        enterText("   ")
        assertTrue(textLayers().isEmpty())
    }

    /**
     * Builds a text layer with the registered test font, then adds and selects it, so the colour
     * tools find it as their target.
     */
    private fun selectedTextLayer(): TextLayerSettings {
        val layer = sh.createState(TextLayerSettings::class.java, TextConfig("Hi", Paint.Align.LEFT, ConfigItem("imgly_font_test", ""), 0, -1))
        layers.addLayer(layer)
        layers.setSelected(layer)
        idle()
        return layer
    }

    /**
     * Taps the index-th child view of the option list. Child indexes count only the views laid out
     * on screen, so they equal data indexes only while the list starts at its first entry.
     */
    private fun clickItem(index: Int) {
        val list = panelView().findViewById<HorizontalListView>(PanelIds.optionList)!!
        list.getChildAt(index).performClick()
        idle()
    }

    @Test
    fun colourPanelsWriteTheTextLayersColours() {
        val layer = selectedTextLayer()
        menu.pushToolById("imgly_tool_text_foreground_color")
        val colours = sh[UiConfigText::class.java].textColorList
        clickItem(3)
        assertEquals(colours[3].data.color, layer.stickerConfig.textColor)
        // Besides the layer, the tap also sets the colour in UiStateText.
        assertEquals(colours[3].data.color, sh[UiStateText::class.java].color)
        menu.leaveCurrentTool(false)
        idle()

        // The foreground tool is left before this push, so the stack holds one colour tool and
        // clickItem reads the background tool's list.
        menu.pushToolById("imgly_tool_text_background_color")
        clickItem(4)
        assertEquals(sh[UiConfigText::class.java].textBackgroundColorList[4].data.color, layer.stickerConfig.backgroundColor)
    }
}
