package ly.img.android.pesdk.ui.panels

import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.backend.filter.ColorFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adjustment.AdjustmentViewIds
import ly.img.android.pesdk.ui.filter.FilterIds
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.ui.panels.item.RangeOption
import ly.img.android.pesdk.ui.model.state.UiConfigAdjustment
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import android.widget.TextView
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

        click(options, mode(3))
        panel.onSeekValueChanged(slider, -1f)
        assertEquals(0.5f, color.brightness)
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(1.5f, color.brightness)
        click(options, mode(5))
        panel.onSeekValueChanged(slider, 0.5f)
        assertEquals(1f, color.exposure)
        panel.onSeekValueChanged(slider, -0.5f)
        assertEquals(-0.5f, color.exposure)
        click(options, mode(11))
        panel.onSeekValueChanged(slider, 0.25f)
        assertEquals(0.5f, color.vibrance)
        panel.onSeekStopped(slider, 0.25f)

        // Reopening exposure puts the slider back at the stored value's position.
        click(options, mode(5))
        idle()
        assertEquals(-0.5f, slider.value)

        click(options, mode(14))
        assertEquals(1f, color.brightness)
        assertEquals(0f, color.exposure)
        assertEquals(0f, color.vibrance)

        click(view.findViewById<HorizontalListView>(AdjustmentViewIds.adjustment_quick_menu)!!, mode(0))
        assertEquals(1.5f, color.brightness)
        assertEquals(0.5f, color.vibrance)
    }

    private fun id(id: String): (Any?) -> Boolean = { it is AbstractIdItem && it.id == id }

    @Test
    fun filterChoiceAndIntensityGoToFilterSettingsAndNoneHidesTheSlider() {
        val settings = editor.stateHandler[FilterSettings::class.java]
        val view = open("imgly_tool_filter").panelView!!
        val list = view.findViewById<HorizontalListView>(PanelIds.optionList)!!
        val slider = view.findViewById<SeekSlider>(FilterIds.filterToolbar)!!

        // A filter of the black and white folder, as the panel's list offers it.
        val adapter = list.adapter as DataSourceListAdapter
        val bw = (0 until adapter.itemCount).map(adapter::getItem).first(id("imgly_filter_category_bw")) as FolderItem<*>
        (menu.currentToolPanel as FilterToolPanel).onItemClick(bw.items.first(id("imgly_lut_ad1920")))
        val lut = settings.getFilter() as ColorFilter
        assertEquals("imgly_lut_ad1920", lut.id)
        assertNotNull(lut.lutBitmap)
        assertEquals(View.VISIBLE, slider.visibility)
        (menu.currentToolPanel as FilterToolPanel).onSeekValueChanged(slider, 0.4f)
        assertEquals(0.4f, settings.getFilterIntensity())

        click(list, id("imgly_filter_none"))
        assertSame(Filter.DEFAULT, settings.getFilter())
        assertEquals(View.GONE, slider.visibility)
    }

    @Test
    fun cropListLabelsTheRatiosAndATogglePicksTheOtherOrientation() {
        val items = editor.stateHandler[UiConfigAspect::class.java].aspectItems
        val list = HorizontalListView(editor)
        editor.findViewById<ViewGroup>(android.R.id.content)!!.addView(list, ViewGroup.LayoutParams(2000, 300))
        list.setAdapter(DataSourceListAdapter().apply { setData(items) })
        idle()
        fun label(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(PanelIds.label)!!.text.toString()
        assertEquals(listOf("imgly_crop_reset", "imgly_crop_free", "imgly_crop_1_1", "imgly_crop_16_9"), items.take(4).map { it.id })
        assertEquals("16 : 9", label(3))

        val toggle = items[3] as ToggleAspectItem
        toggle.next()
        list.adapter!!.notifyItemChanged(3)
        idle()
        assertEquals("imgly_crop_9_16", toggle.id)
        assertEquals("9 : 16", label(3))
    }

    @Test
    fun adjustSliderTakesTheOptionsRangeButIgnoresOneWithMinNotBelowMax() {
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
        assertEquals(listOf(-1f, 1f), listOf(slider.min, slider.max))
    }
}
