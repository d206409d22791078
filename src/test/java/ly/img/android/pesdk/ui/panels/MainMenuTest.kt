package ly.img.android.pesdk.ui.panels

import android.view.ViewGroup
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main menu as the editor starts with it: its tool list opens a tool, its quick options undo
 * and redo what the tools did.
 */
@RunWith(RobolectricTestRunner::class)
class MainMenuTest : EditorPanelHost() {
    private fun items(list: HorizontalListView) = (list.adapter as DataSourceListAdapter).let { adapter -> (0 until adapter.itemCount).map { adapter.getItem(it) } }

    /** Whether the quick option's button is shown enabled. */
    private fun enabled(list: HorizontalListView, mode: Int): Boolean {
        idle()
        val position = items(list).indexOfFirst(mode(mode))
        list.scrollToPosition(position)
        idle()
        return (list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup).getChildAt(0).isEnabled
    }

    @Test
    fun menuListsTheToolsOpensOneAndUndoesAndRedoesItsChange() {
        val view = panelView()
        assertTrue(menu.currentToolPanel is MenuToolPanel)
        val tools = view.findViewById<HorizontalListView>(PanelIds.toolList)!!
        assertEquals(
            listOf("imgly_tool_transform", "imgly_tool_filter", "imgly_tool_adjustment", "imgly_tool_focus",
                "imgly_tool_sticker_selection", "imgly_tool_text", "imgly_tool_text_design", "imgly_tool_overlay",
                "imgly_tool_frame", "imgly_tool_brush"),
            items(tools).map { (it as AbstractIdItem).id })
        val quick = view.findViewById<HorizontalListView>(PanelIds.quickOptionList)!!
        // The photo editor has no video: its mute and play options are gone, and background removal
        // stays hidden until it is reported supported.
        assertEquals(listOf(0, 1), items(quick).filterIsInstance<ModeItem>().map { it.mode }.filter { it >= 0 })
        assertFalse(enabled(quick, 0))

        val color = editor.stateHandler[ColorAdjustmentSettings::class.java]
        // Two tool sessions: each undo steps back one of them, each redo brings one back.
        listOf<ColorAdjustmentSettings.() -> Unit>({ brightness = 1.5f }, { contrast = 0.3f }).forEach { edit ->
            click(tools) { it is AbstractIdItem && it.id == "imgly_tool_adjustment" }
            repeat(50) { if (menu.currentToolPanel.isReady.not()) idle() }
            assertTrue(menu.currentToolPanel is AdjustmentToolPanel)
            color.edit()
            menu.leaveCurrentTool(false)
            idle()
        }
        assertTrue(menu.currentToolPanel is MenuToolPanel)
        assertTrue(enabled(quick, 0))
        assertFalse(enabled(quick, 1))

        click(quick, mode(0))
        assertEquals(listOf(1.5f, 0f), listOf(color.brightness, color.contrast))
        click(quick, mode(0))
        assertEquals(listOf(1f, 0f), listOf(color.brightness, color.contrast))
        assertFalse(enabled(quick, 0))
        assertTrue(enabled(quick, 1))
        click(quick, mode(1))
        click(quick, mode(1))
        assertEquals(listOf(1.5f, 0.3f), listOf(color.brightness, color.contrast))
        assertFalse(enabled(quick, 1))
    }
}
