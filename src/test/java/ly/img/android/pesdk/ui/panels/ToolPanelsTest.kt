/*
 * Opens the adjustment and filter tools through the menu and drives them with list taps and direct
 * slider callbacks, checking the values that reach ColorAdjustmentSettings and FilterSettings.
 * Slider movement is fed in by calling the panel's onSeekValueChanged with the panel's own slider
 * view rather than by touch, so what is tested is the panel's mapping from slider value to
 * setting. The third test replaces the adjustment items in UiConfigAdjustment before the tool is
 * opened.
 */
package ly.img.android.pesdk.ui.panels

import android.view.View
import ly.img.android.pesdk.backend.filter.ColorFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adjustment.AdjustmentViewIds
import ly.img.android.pesdk.ui.filter.FilterIds
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.RangeOption
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The tool panels as the editor opens them: pushed on the menu's tool stack, attached by the tool
 * container, driven through their lists and sliders.
 */
@RunWith(RobolectricTestRunner::class)
class ToolPanelsTest : EditorPanelHost() {
    @Test
    fun adjustSliderWritesTheModesValueAndResetAndUndoRestoreIt() {
        val panel = open("imgly_tool_adjustment") as AdjustmentToolPanel
        val view = panel.panelView!!
        val options = view.findViewById<HorizontalListView>(PanelIds.p_tool_adjustment_options)!!
        val slider = view.findViewById<SeekSlider>(AdjustmentViewIds.adjustment_options_line_seekbar)!!
        val color = editor.stateHandler[ColorAdjustmentSettings::class.java]

        // The setting the slider writes follows the selected mode. After mode(3) it writes
        // brightness, where slider -1 gives 0.5 and slider 0.5 gives 1.5.
        click(options, mode(3))
        panel.onSeekValueChanged(slider, -1f)
        assertEquals(0.5f, color.brightness)
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(1.5f, color.brightness)
        // After mode(5) it writes exposure, where 0.5 gives 1 and -0.5 gives -0.5.
        click(options, mode(5))
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(1f, color.exposure)
        panel.onSeekValueChanged(slider, -0.5f)
        assertEquals(-0.5f, color.exposure)
        // After mode(11) it writes vibrance, where 0.25 gives 0.5.
        click(options, mode(11))
        panel.onSeekValueChanged(slider, 0.25f)
        assertEquals(0.5f, color.vibrance)
        // Reports the end of a drag, as the slider does on release, with the same value as the
        // last change.
        panel.onSeekStopped(slider, 0.25f)

        // Reopening exposure puts the slider back at the stored value's position.
        click(options, mode(5))
        idle()
        // The stored -0.5 comes back as slider value -0.5, the reverse of the exposure step above.
        assertEquals(-0.5f, slider.value)

        // After mode(14), all three values read 1, 0 and 0 again.
        click(options, mode(14))
        assertEquals(1f, color.brightness)
        assertEquals(0f, color.exposure)
        assertEquals(0f, color.vibrance)

        // mode(0) in the quick menu brings back the brightness and vibrance set before the reset;
        // exposure is not checked here.
        click(view.findViewById<HorizontalListView>(AdjustmentViewIds.adjustment_quick_menu)!!, mode(0))
        assertEquals(1.5f, color.brightness)
        assertEquals(0.5f, color.vibrance)
    }

    private fun id(id: String): (Any?) -> Boolean = { it is AbstractIdItem && it.id == id }

    @Test
    fun filterCategoryOpensOnTapAndItsFilterAndIntensityGoToFilterSettings() {
        val settings = editor.stateHandler[FilterSettings::class.java]
        val view = open("imgly_tool_filter").panelView!!
        val list = view.findViewById<HorizontalListView>(PanelIds.optionList)!!
        val slider = view.findViewById<SeekSlider>(FilterIds.filterToolbar)!!
        // Reads the ids the adapter holds at this moment, so it sees an open category's filters as
        // well as the 8 entries of the collapsed list.
        val shown = { (list.adapter as DataSourceListAdapter).data!!.map { (it as AbstractIdItem).id } }
        assertEquals(8, shown().size)

        // A category opens on a tap, its filters after it; another one closes it.
        click(list, id("imgly_filter_category_duotone"))
        click(list, id("imgly_filter_category_bw"))
        assertEquals(false, "imgly_duotone_peach" in shown())
        // The category's first filter sits at the position right after the category entry itself.
        assertEquals(shown().indexOf("imgly_filter_category_bw") + 1, shown().indexOf("imgly_lut_ad1920"))
        click(list, id("imgly_lut_ad1920"))
        // Choosing this filter stores a ColorFilter with its id and a non-null lutBitmap, and the
        // intensity slider becomes visible.
        val lut = settings.getFilter() as ColorFilter
        assertEquals("imgly_lut_ad1920", lut.id)
        assertNotNull(lut.lutBitmap)
        assertEquals(View.VISIBLE, slider.visibility)
        (menu.currentToolPanel as FilterToolPanel).onSeekValueChanged(slider, 0.4f)
        assertEquals(0.4f, settings.getFilterIntensity())

        // A second tap closes it.
        click(list, id("imgly_filter_category_bw"))
        // Once closed again, the list is back to its 8 top-level entries.
        assertEquals(8, shown().size)
        // The none entry sets Filter.DEFAULT and hides the intensity slider.
        click(list, id("imgly_filter_none"))
        assertSame(Filter.DEFAULT, settings.getFilter())
        assertEquals(View.GONE, slider.visibility)
    }

    @Test
    fun adjustSliderTakesTheOptionsRangeButIgnoresOneWithMinNotBelowMax() {
        // The options are replaced before the tool opens: id 4 gets the range -0.5..0.5, and id 6
        // gets min and max both 0.5.
        editor.stateHandler[UiConfigAdjustment::class.java].adjustmentItems.apply {
            clear()
            add(RangeOption(4, ly.img.android.pesdk.ui.adjustment.AdjustmentStrings.option4Title, null, -0.5f, 0.5f))
            add(RangeOption(6, ly.img.android.pesdk.ui.adjustment.AdjustmentStrings.option6Title, null, 0.5f, 0.5f))
        }
        val view = open("imgly_tool_adjustment").panelView!!
        val options = view.findViewById<HorizontalListView>(PanelIds.p_tool_adjustment_options)!!
        val slider = view.findViewById<SeekSlider>(AdjustmentViewIds.adjustment_options_line_seekbar)!!

        click(options, mode(4))
        assertEquals(listOf(-0.5f, 0.5f), listOf(slider.min, slider.max))
        click(options, mode(6))
        // Option 6's range is not taken because its min is not below its max, and the slider shows
        // -1..1 instead.
        assertEquals(listOf(-1f, 1f), listOf(slider.min, slider.max))
    }
}
