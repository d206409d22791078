package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.Frame
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.FrameTileMode
import ly.img.android.pesdk.backend.frame.h
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.config.FrameConfig
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.frame.FrameIds
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateCallbacks
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCalls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The frame option and overlay panels as the editor opens them: pushed on the menu's tool stack,
 * attached by the tool container, driven through their lists and sliders.
 */
@RunWith(RobolectricTestRunner::class)
class FrameOverlayPanelsTest {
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
        FrameOptionToolPanel::class.java to FrameOptionStateCalls(),
    )

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        ly.img.android.d.g("licence for ${app.packageName}")
        UiState.linkPanel(ToolPanelConfig("imgly_tool_mainmenu", Start::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_frame", FrameOptionToolPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("imgly_tool_overlay", OverlayToolPanel::class.java))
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
        val adapter = list.adapter!! as DataSourceListAdapter
        val position = (0 until adapter.itemCount).first { select(adapter.getItem(it)) }
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    private fun mode(mode: Int): (Any?) -> Boolean = { it is ModeItem && it.mode == mode }

    @Test
    fun frameOptionsSetWidthAndOpacityAndBringTheFrameToTheFront() {
        val frame = editor.stateHandler[FrameSettings::class.java]
        val side = h(ImageSource.create(ly.img.android.R.drawable.imgly_broken_or_missing_file), FrameTileMode.Stretch)
        frame.currentFrame = FrameConfig("imgly_frame_test", Frame(FrameLayoutMode.VerticalInside, side, side, side, side), 0.1f)
        val panel = open("imgly_tool_frame") as FrameOptionToolPanel
        val view = panel.panelView!!
        val slider = view.findViewById<SeekSlider>(FrameIds.frameToolbar)!!
        val layers = editor.stateHandler[LayerListSettings::class.java]
        assertEquals(frame, layers.getSelected())

        click(view.findViewById(PanelIds.LIST_VIEW)!!, mode(3))
        panel.onSeekValueChanged(slider, 0.25f)
        assertEquals(0.25f, frame.width)
        click(view.findViewById(PanelIds.LIST_VIEW)!!, mode(4))
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(0.5f, frame.opacity)
        assertEquals(0.25f, frame.width)

        // Another layer on top: the to-front option brings the frame back up.
        val overlay = editor.stateHandler[OverlaySettings::class.java]
        overlay.refreshLayerList()
        layers.setSelected(frame)
        assertEquals(overlay, layers.getTopLayer())
        click(view.findViewById(FrameIds.frameRecycler)!!, mode(0))
        assertEquals(frame, layers.getTopLayer())
    }

    @Test
    fun overlayChoiceSetsTheSettingsAndTappingItAgainCyclesTheBlendMode() {
        val config = OverlayConfig("imgly_overlay_test", ly.img.android.R.drawable.imgly_broken_or_missing_file, BlendMode.MULTIPLY, 0.6f)
        editor.stateHandler[AssetConfig::class.java].addConfigs(config)
        editor.stateHandler[UiConfigOverlay::class.java].setOverlayItems(
            listOf(OverlayItem("imgly_overlay_test", ly.img.android.pesdk.ui.overlay.OverlayResourceIds.blendModeNormal, ImageSource.create(ly.img.android.R.drawable.imgly_broken_or_missing_file))))
        val panel = open("imgly_tool_overlay") as OverlayToolPanel
        val view = panel.panelView!!
        val overlay = editor.stateHandler[OverlaySettings::class.java]
        val list = view.findViewById<HorizontalListView>(PanelIds.overlayList)!!

        click(list) { it is OverlayItem }
        assertEquals(config, overlay.overlayAsset)
        assertEquals(BlendMode.MULTIPLY, overlay.blendMode)
        assertEquals(0.6f, overlay.overlayIntensityValue)
        assertTrue(editor.stateHandler[LayerListSettings::class.java].layerSettingsList.contains(overlay))

        // The same overlay again: the blend mode after the selected one in the list.
        click(list) { it is OverlayItem }
        assertEquals(BlendMode.OVERLAY, overlay.blendMode)
        panel.onSeekValueChanged(view.findViewById(ly.img.android.pesdk.ui.overlay.OverlayIds.seekSlider)!!, 0.3f)
        assertEquals(0.3f, overlay.overlayIntensityValue)
    }
}
