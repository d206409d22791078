package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.config.TextConfig
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.text.TextIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TextPanelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var sh: StateHandler
    private lateinit var menu: UiStateMenu
    private lateinit var layers: LayerListSettings

    @Suppress("UNCHECKED_CAST")
    private fun accessors() = StateHandler::class.java.getDeclaredField("accessorMap").apply { isAccessible = true }.get(null) as MutableMap<Class<*>, CallRegistry>

    private val registries = mapOf(
        ToolContainer::class.java to ToolContainerCalls(),
        ColorOptionToolPanel::class.java to ColorOptionPipetteCalls(),
        TextOptionToolPanel::class.java to TextOptionPanelCallbacks(),
    )

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // Text is a licensed feature: without a licence a text layer keeps no text.
        ly.img.android.d.g("licence for ${app.packageName}")
        UiState.linkPanel(ToolPanelConfig("imgly_tool_mainmenu", ColorOptionPanelTest.MainPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_text", TextToolPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_text_options", TextOptionToolPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_text_foreground_color", ColorOptionTextForegroundToolPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_text_background_color", ColorOptionTextBackgroundToolPanel::class.java))
        accessors().putAll(registries)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = Uri.parse("file:///sdcard/a.jpg") }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        sh = editor.stateHandler
        menu = sh[UiStateMenu::class.java]
        layers = sh[LayerListSettings::class.java]
        sh[UiConfigText::class.java].setFontList(listOf(FontItem("imgly_font_test", "Test")))
        sh[AssetConfig::class.java].addConfigs(ConfigItem("imgly_font_test", ""))
        editor.findViewById<ViewGroup>(android.R.id.content)!!.addView(ToolContainer(editor))
        idle()
    }

    @After
    fun stop() {
        ly.img.android.d.g(null)
        registries.keys.forEach { accessors().remove(it) }
    }

    private fun idle() = repeat(3) {
        Thread.sleep(60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    /** The panel's layout is inflated on a background thread: wait for it. */
    private fun panelView(): ViewGroup {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            val view = menu.currentToolPanel.panelView as ViewGroup?
            if (view != null && view.childCount > 0) return view
        }
        throw AssertionError("the panel's layout never came")
    }

    private fun textLayers() = layers.layerSettingsList.filterIsInstance<TextLayerSettings>()

    private fun enterText(text: String) {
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

        layers.setSelected(layer)
        enterText("Bye")
        assertSame(layer, textLayers().single())
        assertEquals("Bye", layer.stickerConfig.text)

        // Blank text removes the layer.
        enterText("   ")
        assertTrue(textLayers().isEmpty())
    }

    private fun selectedTextLayer(): TextLayerSettings {
        val layer = sh.createState(TextLayerSettings::class.java, TextConfig("Hi", Paint.Align.LEFT, ConfigItem("imgly_font_test", ""), 0, -1))
        layers.addLayer(layer)
        layers.setSelected(layer)
        return layer
    }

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
        assertEquals(colours[3].data.color, sh[UiStateText::class.java].color)
        menu.leaveCurrentTool(false)
        idle()

        menu.pushToolById("imgly_tool_text_background_color")
        clickItem(4)
        assertEquals(sh[UiConfigText::class.java].textBackgroundColorList[4].data.color, layer.stickerConfig.backgroundColor)
    }
}
