/*
 * Opens the sprite option tools and the sticker library on a started editor and checks what they
 * do to layer settings. Two tests create a layer state with createState and add and select it
 * before open(), so the option panel opens with that layer selected. The library test instead taps
 * the first cell of the sticker grid, then follows the menu as the options panel replaces the
 * library and, on accept, as the main menu returns. Each check reads LayerListSettings or the
 * layer's own settings after click or idle().
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.layer.StickerGlLayer
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.sticker.StickerIds
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The sprite option panels as the editor opens them for the selected layer: pushed on the menu's
 * tool stack, attached by the tool container, driven through their option lists.
 */
@RunWith(RobolectricTestRunner::class)
class SpritePanelsTest : EditorPanelHost() {
    @Test
    fun textDesignOptionsInvertAndDeleteTheSelectedDesign() {
        val layers = editor.stateHandler[LayerListSettings::class.java]
        // createState builds the text design state on the editor's own handler, with empty blocks.
        val design = editor.stateHandler.createState(TextDesignLayerSettings::class.java, TextDesignBlocks())
        // Added and selected in one call, so open() finds a selected text design.
        layers.addAndSelectLayer(design)
        val panel = open("imgly_tool_text_design_options") as TextDesignOptionToolPanel
        val quick = panel.panelView!!.findViewById<HorizontalListView>(TextDesignIds.quickOptionListView)!!

        // The first TextDesignItem in the quick list toggles inversion: one tap sets it, a second
        // tap clears it.
        click(quick) { it is TextDesignItem }
        assertTrue(design.isInverted)
        click(quick) { it is TextDesignItem }
        assertFalse(design.isInverted)

        // The mode 2 option in the same quick list takes the design out of the layer list.
        click(quick, mode(2))
        assertFalse(layers.layerSettingsList.contains(design))
    }

    /**
     * A 20 by 10 PNG in the cache dir gives the sticker asset a file URI to load.
     */
    private fun png(): Uri {
        val file = File.createTempFile("sticker", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun aStickerTappedInTheLibraryIsSelectedWithItsOptionsUntilAccepted() {
        val layers = editor.stateHandler[LayerListSettings::class.java]
        // open() waits until the library's panel reports ready; panelView() below then waits for
        // its layout.
        open("imgly_tool_sticker_selection")
        val grid = panelView().findViewById<RecyclerView>(StickerIds.stickerId3)!!
        idle()
        // Taps the first cell as the user does; exactly one image sticker must then be in the
        // layer list, as single() checks, and it must be selected.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val sticker = layers.layerSettingsList.filterIsInstance<ImageStickerLayerSettings>().single()
        assertTrue(sticker.layer is StickerGlLayer)
        assertSame(sticker, layers.getSelected())
        // Its options took the library's place.
        assertTrue(menu.currentToolPanel is StickerOptionToolPanel)
        // Fails after ten seconds if the options panel never gets a layout.
        panelView()

        // screen() returns the first AcceptButton found breadth-first from the decor view; after
        // the click the menu is at the main menu and no layer is selected.
        screen<AcceptButton>().performClick()
        idle()
        assertTrue(menu.isAtMainMenu())
        assertNull(layers.getSelected())
    }

    @Test
    fun stickerOptionsFlipFadeAndRemoveTheSelectedSticker() {
        val layers = editor.stateHandler[LayerListSettings::class.java]
        val sticker = editor.stateHandler.createState(ImageStickerLayerSettings::class.java, ImageStickerAsset.createFromUri(png()))
        layers.addAndSelectLayer(sticker)
        // Opened after addAndSelectLayer, so the options act on this sticker.
        val panel = open("imgly_tool_sticker_options") as StickerOptionToolPanel
        val view = panel.panelView!!
        val quick = view.findViewById<HorizontalListView>(StickerIds.stickerId4)!!
        val options = view.findViewById<HorizontalListView>(PanelIds.optionList)!!

        // The quick option with mode 3 is expected to mirror the sticker horizontally.
        click(quick, mode(3))
        assertTrue(sticker.isHorizontalMirrored)
        // A sticker without colour options offers opacity; the slider writes it.
        click(options, mode(13))
        panel.onSeekValueChanged(view.findViewById<SeekSlider>(StickerIds.stickerId5)!!, 0.25f)
        assertEquals(0.25f, sticker.opacity)

        // The quick option with mode 7 takes the sticker out of the layer list.
        click(quick, mode(7))
        assertFalse(layers.layerSettingsList.contains(sticker))
    }
}
