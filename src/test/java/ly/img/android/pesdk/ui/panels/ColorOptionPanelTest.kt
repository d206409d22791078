package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCalls
import ly.img.android.pesdk.ui.widgets.colorpicker.ColorPickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/**
 * The colour panel base as the editor runs it: a list of colours, the picker on a second tap and
 * the pipette behind the picker entry. Tools of a plain colour panel and an empty main menu.
 */
@RunWith(RobolectricTestRunner::class)
class ColorOptionPanelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var sh: StateHandler
    private lateinit var menu: UiStateMenu

    class MainPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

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

    @Suppress("UNCHECKED_CAST")
    private fun accessors() = StateHandler::class.java.getDeclaredField("accessorMap").apply { isAccessible = true }.get(null) as MutableMap<Class<*>, CallRegistry>

    private val registries = mapOf(
        ToolContainer::class.java to ToolContainerCalls(),
        ColorOptionToolPanel::class.java to ColorOptionPipetteCalls(),
    )

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        UiState.linkPanel(ToolPanelConfig("imgly_tool_mainmenu", MainPanel::class.java))
        UiState.linkPanel(ToolPanelConfig("tool_colour", ColourPanel::class.java))
        accessors().putAll(registries)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = Uri.parse("file:///sdcard/a.jpg") }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        sh = editor.stateHandler
        menu = sh[UiStateMenu::class.java]
        editor.findViewById<ViewGroup>(android.R.id.content)!!.addView(ToolContainer(editor))
        idle()
    }

    @After
    fun stop() {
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
        // Its colour counts only while the pipette is the top layer: nothing in the editor adds it
        // to the layer list yet, so the test does.
        pipette.attachToLayerList()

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
    }
}
