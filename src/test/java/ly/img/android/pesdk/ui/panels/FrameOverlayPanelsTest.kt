/*
 * Drives the frame and overlay tools of a started editor. Each test first puts settings or asset
 * configs on the state handler, opens the tool through EditorPanelHost.open, clicks list items
 * with click and mode, and moves sliders by calling the panel's onSeekValueChanged directly.
 * Results are read back from FrameSettings, OverlaySettings and LayerListSettings. What a slider
 * writes depends on the option clicked before it, so clicks and slider calls keep their order.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.Frame
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.FrameTileMode
import ly.img.android.pesdk.backend.frame.h
import ly.img.android.pesdk.backend.model.config.FrameConfig
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.frame.FrameIds
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The frame option and overlay panels as the editor opens them: pushed on the menu's tool stack,
 * attached by the tool container, driven through their lists and sliders.
 */
@RunWith(RobolectricTestRunner::class)
class FrameOverlayPanelsTest : EditorPanelHost() {
    @Test
    fun frameOptionsSetWidthAndOpacityAndBringTheFrameToTheFront() {
        val frame = editor.stateHandler[FrameSettings::class.java]
        val side = h(ImageSource.create(ly.img.android.R.drawable.imgly_broken_or_missing_file), FrameTileMode.Stretch)
        // The frame is set before the tool opens; once it is open, the frame settings are the
        // selected layer.
        frame.currentFrame = FrameConfig("imgly_frame_test", Frame(FrameLayoutMode.VerticalInside, side, side, side, side), 0.1f)
        val panel = open("imgly_tool_frame") as FrameOptionToolPanel
        val view = panel.panelView!!
        val slider = view.findViewById<SeekSlider>(FrameIds.frameToolbar)!!
        val layers = editor.stateHandler[LayerListSettings::class.java]
        assertEquals(frame, layers.getSelected())

        // Mode 3 then the slider writes the width; mode 4 then the slider writes the opacity.
        click(view.findViewById(PanelIds.LIST_VIEW)!!, mode(3))
        // The slider's listener method is called with the value directly instead of dragging the
        // view.
        panel.onSeekValueChanged(slider, 0.25f)
        assertEquals(0.25f, frame.width)
        click(view.findViewById(PanelIds.LIST_VIEW)!!, mode(4))
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(0.5f, frame.opacity)
        // The width is still 0.25 after the second slider move, so the 0.5 went to the opacity
        // only.
        assertEquals(0.25f, frame.width)

        // Another layer on top: the to-front option brings the frame back up.
        val overlay = editor.stateHandler[OverlaySettings::class.java]
        // After the refresh the overlay is the top layer, as asserted; the frame is then selected
        // again before the option is used.
        overlay.refreshLayerList()
        layers.setSelected(frame)
        assertEquals(overlay, layers.getTopLayer())
        // The to-front item is in the frameRecycler list, not in LIST_VIEW, and is found by mode
        // 0.
        click(view.findViewById(FrameIds.frameRecycler)!!, mode(0))
        assertEquals(frame, layers.getTopLayer())
    }

    @Test
    fun overlayChoiceSetsTheSettingsAndTappingItAgainCyclesTheBlendMode() {
        // The config is registered in AssetConfig and listed by the same id among the overlay
        // items, so tapping that item picks it.
        val config = OverlayConfig("imgly_overlay_test", ly.img.android.R.drawable.imgly_broken_or_missing_file, BlendMode.MULTIPLY, 0.6f)
        editor.stateHandler[AssetConfig::class.java].addConfigs(config)
        editor.stateHandler[UiConfigOverlay::class.java].setOverlayItems(
            listOf(OverlayItem("imgly_overlay_test", ly.img.android.pesdk.ui.overlay.OverlayResourceIds.blendModeNormal, ImageSource.create(ly.img.android.R.drawable.imgly_broken_or_missing_file))))
        val panel = open("imgly_tool_overlay") as OverlayToolPanel
        val view = panel.panelView!!
        val overlay = editor.stateHandler[OverlaySettings::class.java]
        val list = view.findViewById<HorizontalListView>(PanelIds.overlayList)!!

        // The first tap copies the config's asset, MULTIPLY blend mode and 0.6 intensity into the
        // settings and adds the overlay to the layer list.
        click(list) { it is OverlayItem }
        assertEquals(config, overlay.overlayAsset)
        assertEquals(BlendMode.MULTIPLY, overlay.blendMode)
        assertEquals(0.6f, overlay.overlayIntensityValue)
        assertTrue(editor.stateHandler[LayerListSettings::class.java].layerSettingsList.contains(overlay))

        // The same overlay again: the blend mode after the selected one in the list.
        click(list) { it is OverlayItem }
        assertEquals(BlendMode.OVERLAY, overlay.blendMode)
        // The slider writes the intensity, replacing the 0.6 taken from the config with 0.3.
        panel.onSeekValueChanged(view.findViewById(ly.img.android.pesdk.ui.overlay.OverlayIds.seekSlider)!!, 0.3f)
        assertEquals(0.3f, overlay.overlayIntensityValue)
    }
}
