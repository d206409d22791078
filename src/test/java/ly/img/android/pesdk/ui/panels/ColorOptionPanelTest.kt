package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.view.View
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigBrush
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The colour panel base as the editor runs it: a list of colours, the picker on a second tap and
 * the pipette behind the picker entry. Tools of a plain colour panel and an empty main menu.
 */
@RunWith(RobolectricTestRunner::class)
class ColorOptionPanelTest : EditorPanelHost(mapOf("tool_colour" to ColourPanel::class.java)) {
    private val sh get() = editor.stateHandler

    class ColourPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {
        override fun setColor(color: Int) {
            picked = color
        }

        override fun getColor() = picked
        override fun getColorList(): ArrayList<ColorItem> = stateHandler[UiConfigText::class.java].textColorList

        companion object {
            var picked = 0
        }
    }

    @Test
    fun coloursPickerAndPipette() {
        ColourPanel.picked = Color.BLACK
        menu.pushToolById("tool_colour")
        val view = panelView()
        val list = view.findViewById<HorizontalListView>(PanelIds.optionList)!!
        val picker = view.findViewById<ColorPickerView>(PanelIds.colorPicker)!!
        val colours = sh[UiConfigText::class.java].textColorList
        // The entry of the current colour is marked (black is the fourth entry, after the picker).
        assertSame(colours[3], (list.adapter as DataSourceListAdapter).selection)
        assertEquals(View.GONE, picker.visibility)

        list.getChildAt(1).performClick()
        idle()
        assertEquals(colours[1].data.color, ColourPanel.picked)
        val pipette = sh[ColorPipetteState::class.java]
        assertFalse(pipette.active)

        // The picker entry starts the pipette; what it picks becomes the colour.
        list.getChildAt(0).performClick()
        idle()
        assertTrue(pipette.active)
        pipette.updatePixels(IntArray(9) { Color.RED }, 3, 3)
        pipette.applyPickedColor()
        idle()
        assertNotEquals(0, pipette.smoothColor)
        assertEquals(pipette.smoothColor, ColourPanel.picked)

        // A second tap on the same entry opens the colour picker and pauses the pipette.
        list.getChildAt(0).performClick()
        idle()
        assertEquals(View.VISIBLE, picker.visibility)
        assertFalse(pipette.active)

        // A layer added meanwhile lies above the pipette (the editor goes back to the menu); the
        // panel opened again, its picker entry brings the pipette back on top and it picks again.
        sh[LayerListSettings::class.java].addLayer(sh[BrushSettings::class.java])
        idle()
        menu.pushToolById("tool_colour")
        panelView().findViewById<HorizontalListView>(PanelIds.optionList)!!.getChildAt(0).performClick()
        idle()
        assertTrue(pipette.active)
        pipette.updatePixels(IntArray(9) { Color.BLUE }, 3, 3)
        pipette.applyPickedColor()
        idle()
        assertEquals(pipette.smoothColor, ColourPanel.picked)
    }

    @Test
    fun brushColourPanelWritesTheBrushColour() {
        menu.pushToolById("imgly_tool_brush_color")
        val list = panelView().findViewById<HorizontalListView>(PanelIds.optionList)!!
        list.getChildAt(2).performClick()
        idle()
        assertEquals(sh[UiConfigBrush::class.java].colors[2].data.color, sh[BrushSettings::class.java].getColorValueOrDefault())
    }
}
