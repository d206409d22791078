package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.sticker.StickerIds
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateCallbacks
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The sprite option panels as the editor opens them for the selected layer: pushed on the menu's
 * tool stack, attached by the tool container, driven through their option lists.
 */
@RunWith(RobolectricTestRunner::class)
class SpritePanelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var editor: PhotoEditorActivity
    private lateinit var menu: UiStateMenu

    class Start(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

    @Suppress("UNCHECKED_CAST")
    private fun accessors() = StateHandler::class.java.getDeclaredField("accessorMap").apply { isAccessible = true }.get(null) as MutableMap<Class<*>, CallRegistry>

    // Until SdkAccessorRegistry is in the build, the calls are registered here.
    private val registries = mapOf(
        UiState::class.java to UiStateCallbacks(),
        ToolContainer::class.java to ToolContainerCalls(),
        TextDesignOptionToolPanel::class.java to TextDesignCallRegistry(),
        StickerOptionToolPanel::class.java to StickerOptionPanelCalls(),
    )

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // The sprites are licensed features; the test applies a licence itself.
        ly.img.android.d.g("licence for ${app.packageName}")
        UiState.linkPanel(ToolPanelConfig("imgly_tool_mainmenu", Start::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_text_design_options", TextDesignOptionToolPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_sticker_options", StickerOptionToolPanel::class.java))
        accessors().putAll(registries)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = Uri.parse("file:///sdcard/a.jpg") }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        menu = editor.stateHandler[UiStateMenu::class.java]
        editor.findViewById<ViewGroup>(android.R.id.content)!!.addView(ToolContainer(editor))
        idle()
    }

    @After
    fun stop() {
        ly.img.android.d.g(null)
        registries.keys.forEach { accessors().remove(it) }
    }

    private fun idle() = repeat(3) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    private fun open(toolId: String): AbstractToolPanel {
        menu.pushToolById(toolId)
        // The panel's layout is inflated on a background thread.
        repeat(50) { if (menu.currentToolPanel.isReady.not()) idle() }
        idle()
        return menu.currentToolPanel
    }

    /** Clicks the list's item as the user does, on its view. */
    private fun click(list: HorizontalListView, select: (Any?) -> Boolean) {
        val adapter = list.adapter!!
        val position = (0 until adapter.itemCount).first { select((adapter as ly.img.android.pesdk.ui.adapter.DataSourceListAdapter).getItem(it)) }
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun mode(mode: Int): (Any?) -> Boolean = { it is ModeItem && it.mode == mode }

    @Test
    fun textDesignOptionsInvertAndDeleteTheSelectedDesign() {
        val layers = editor.stateHandler[LayerListSettings::class.java]
        val design = editor.stateHandler.createState(TextDesignLayerSettings::class.java, TextDesignBlocks())
        layers.addAndSelectLayer(design)
        val panel = open("imgly_tool_text_design_options") as TextDesignOptionToolPanel
        val quick = panel.panelView!!.findViewById<HorizontalListView>(TextDesignIds.quickOptionListView)!!

        click(quick) { it is TextDesignItem }
        assertTrue(design.isInverted)
        click(quick) { it is TextDesignItem }
        assertFalse(design.isInverted)

        click(quick, mode(2))
        assertFalse(layers.layerSettingsList.contains(design))
    }

    @Test
    fun stickerOptionsFlipFadeAndRemoveTheSelectedSticker() {
        val file = File.createTempFile("sticker", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val layers = editor.stateHandler[LayerListSettings::class.java]
        val sticker = editor.stateHandler.createState(ImageStickerLayerSettings::class.java, ImageStickerAsset.createFromUri(Uri.fromFile(file)))
        layers.addAndSelectLayer(sticker)
        val panel = open("imgly_tool_sticker_options") as StickerOptionToolPanel
        val view = panel.panelView!!
        val quick = view.findViewById<HorizontalListView>(StickerIds.stickerId4)!!
        val options = view.findViewById<HorizontalListView>(PanelIds.optionList)!!

        click(quick, mode(3))
        assertTrue(sticker.isHorizontalMirrored)
        // A sticker without colour options offers opacity; the slider writes it.
        click(options, mode(13))
        panel.onSeekValueChanged(view.findViewById<SeekSlider>(StickerIds.stickerId5)!!, 0.25f)
        assertEquals(0.25f, sticker.opacity)

        click(quick, mode(7))
        assertFalse(layers.layerSettingsList.contains(sticker))
    }
}
