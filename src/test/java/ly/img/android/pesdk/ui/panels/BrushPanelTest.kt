/*
 * Exercises the brush tool panel through helpers inherited from EditorPanelHost. After opening the
 * brush tool, the first test sets size and hardness through the slider under two option modes and
 * clears a one-point painting. The second test picks red with the pipette from the colour panel
 * and accepts back to the brush. Timer-driven updates are waited out with Thread.sleep before
 * idling.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Color
import android.widget.TextView
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.brush.BrushStrings
import ly.img.android.pesdk.ui.brush.BrushIds
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The brush panel as the editor opens it: pushed on the menu's tool stack, driven through its lists and slider. */
@RunWith(RobolectricTestRunner::class)
class BrushPanelTest : EditorPanelHost() {
    @Test
    fun sliderSetsSizeAndHardnessAndDeleteClearsThePainting() {
        open("imgly_tool_brush")
        val panel = menu.currentToolPanel as BrushToolPanel
        val view = panel.panelView!!
        val brush = editor.stateHandler[BrushSettings::class.java]
        val slider = view.findViewById<SeekSlider>(BrushIds.brushList)!!
        val options = view.findViewById<HorizontalListView>(PanelIds.optionList)!!

        // Under mode(1) the slider value 0.2 goes to brushSize.
        click(options, mode(1))
        panel.onSeekValueChanged(slider, 0.2f)
        assertEquals(0.2f, brush.brushSize)
        // After switching to mode(5) the slider writes hardness and leaves the size at 0.2.
        click(options, mode(5))
        panel.onSeekValueChanged(slider, 0.7f)
        assertEquals(0.7f, brush.brushHardness)
        assertEquals(0.2f, brush.brushSize)

        // One chunk with one point, so the count before delete is exactly 1.
        brush.painting.startChunk(brush.brush)
        brush.painting.addPoint(0.5f, 0.5f)
        brush.painting.finishChunk()
        assertEquals(1, brush.painting.chunks.size)
        click(view.findViewById(BrushIds.brushToolbar)!!, mode(7))
        assertTrue(brush.painting.chunks.isEmpty())
        // The size preview hides a second after the last change (on a timer thread): let it, here.
        Thread.sleep(1100)
        idle()
    }

    @Test
    fun thePipetteThenAcceptReturnsToTheBrushWithThePickedColour() {
        open("imgly_tool_brush")
        val options = panelView().findViewById<HorizontalListView>(PanelIds.optionList)!!
        // mode(4) is used as a predicate over adapter items. first throws if no item matches.
        val colour = (0 until options.adapter!!.itemCount).first { mode(4)((options.adapter as DataSourceListAdapter).getItem(it)) }
        // The view holder must be bound, that is laid out on screen, or !! fails.
        val label = options.findViewHolderForAdapterPosition(colour)!!.itemView.findViewById<TextView>(PanelIds.label)!!
        assertEquals(editor.getString(BrushStrings.brushColorLabel), label.text.toString())
        click(options, mode(4))
        // The colour panel's picker entry turns the pipette on; it picks red.
        panelView().findViewById<HorizontalListView>(PanelIds.optionList)!!.getChildAt(0).performClick()
        idle()
        val pipette = editor.stateHandler[ColorPipetteState::class.java]
        // A 3 × 3 block of red pixels, so the picked colour is red whichever pixel is sampled.
        pipette.updatePixels(IntArray(9) { Color.RED }, 3, 3)
        pipette.applyPickedColor()
        // The picked colour settles a moment later (on a timer thread).
        Thread.sleep(300)
        idle()

        // Accepting the colour panel leads back to the brush panel beneath it.
        screen<AcceptButton>().performClick()
        idle()
        assertTrue(menu.currentToolPanel is BrushToolPanel)
        assertEquals(Color.RED, editor.stateHandler[BrushSettings::class.java].getColorValueOrDefault())
    }
}
