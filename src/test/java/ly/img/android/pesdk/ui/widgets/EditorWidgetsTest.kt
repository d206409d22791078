/*
 * Sets up the editor's screen widgets and checks that each one follows the editor's tool stack or
 * export progress. The tool container attaches the top panel, and the accept and cancel buttons
 * leave the tool and report their clicks. The title bar shows the title linked to the top tool,
 * the progress view and root view track an export, and a tab bar lists the pages of a content
 * holder. A bare Panel is registered as tool_a so a tool can be pushed without real editing UI,
 * and a @Before step links a title string to tool_a for the title bar.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alrolio.R
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.model.data.TitledConfig
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.EditorPanelHost
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The widgets of the editor's screen: they follow the tool stack of its menu.
 */
@RunWith(RobolectricTestRunner::class)
class EditorWidgetsTest : EditorPanelHost(mapOf("tool_a" to EditorWidgetsTest.Panel::class.java)) {
    /**
     * This is the activity's content view, where the tab bar and its holder are added.
     */
    private val content: ViewGroup get() = editor.findViewById(android.R.id.content)!!

    /**
     * A bare tool panel: it does nothing on detach, uses plain float animators for show and exit,
     * and takes the default item layout as its view.
     */
    class Panel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

    @Before
    fun linkTitle() {
        // Runs before each test; with this link, the title bar shows Accept while tool_a is on
        // top.
        UiState.linkTitle(TitledConfig("tool_a", R.string.imgly_button_accept))
    }

    @Test
    fun containerShowsTheTopToolAndTheButtonsFollowTheStack() {
        val container = screen<ToolContainer>()
        val accept = screen<AcceptButton>()
        val cancel = screen<CancelButton>()
        val clicks = ArrayList<String>()
        // The menu holds its callbacks weakly: the test keeps this one.
        val callback = ChangeCallback { if (it.endsWith("_CLICKED")) clicks.add(it) }
        menu.addCallback(callback)
        idle()
        assertTrue(menu.currentToolPanel.isAttached)
        // At the main menu the container holds one view, the main menu panel's.
        assertEquals(1, container.childCount)

        menu.pushToolById("tool_a")
        idle()
        assertTrue(menu.currentToolPanel.isAttached)
        // Pushing tool_a adds its view beside the main menu's instead of replacing it.
        assertEquals(2, container.childCount)
        cancel.performClick()
        idle()
        // Cancel takes tool_a off the stack and returns to the main menu.
        assertTrue(menu.isAtMainMenu())
        menu.pushToolById("tool_a")
        idle()
        accept.performClick()
        idle()
        assertTrue(menu.isAtMainMenu())
        // Both clicks arrive as UiStateMenu events, cancel first.
        assertEquals(listOf("UiStateMenu.CANCEL_CLICKED", "UiStateMenu.ACCEPT_CLICKED"), clicks)
        menu.removeCallback(callback)
    }

    @Test
    fun titleBarShowsTheTitleOfTheTopTool() {
        val titles = screen<ImgLyTitleBar>().findViewById<ViewGroup>(PanelIds.layoutTitleContainer)!!
        // Reads only the visible text views in the title container; hidden ones are left out.
        fun shown() = (0 until titles.childCount).map { titles.getChildAt(it) as TextView }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        // With only the main menu on the stack, the title is Editor.
        assertEquals(listOf("Editor"), shown())

        menu.pushToolById("tool_a")
        idle()
        assertEquals(listOf("Accept"), shown())
        menu.leaveCurrentTool(false)
        idle()
        // Leaving the tool brings the main menu's title back.
        assertEquals(listOf("Editor"), shown())
    }

    @Test
    fun progressViewAndRootViewFollowTheExport() {
        val progressView = screen<ProgressView>()
        val rootView = screen<EditorRootView>()
        val progress = editor.stateHandler[ProgressState::class.java]
        assertEquals(View.GONE, progressView.visibility)

        progress.notifyExportStart()
        // 0.4 is a fraction, which the progress bar shows as 40.
        progress.notifyExportProgress(0.4f)
        idle()
        assertEquals(View.VISIBLE, progressView.visibility)
        assertEquals(40, progressView.progressBar.progress)
        // While the export runs, the root view is blocked.
        assertTrue(rootView.isBlocked)

        progress.notifyExportFinish()
        idle()
        assertEquals(View.GONE, progressView.visibility)
        assertFalse(rootView.isBlocked)
    }

    @Test
    fun tabBarListsThePagesAndAClickShowsOne() {
        // Pages carry their titles as tags, and the tab bar shows those texts once it is linked to
        // the holder.
        val holder = ImgLyTabContentHolder(editor)
        listOf("Text", "Font").forEach { title -> holder.addView(View(editor).also { it.tag = title }) }
        val tabBar = ImgLyTabBar(editor)
        tabBar.tabContentHolder = holder
        // The tab bar gets a fixed 1080 × 200 size so its list lays out the tabs.
        content.addView(tabBar, ViewGroup.LayoutParams(1080, 200))
        content.addView(holder)
        idle()
        val tabs = tabBar.findViewById<HorizontalListView>(PanelIds.tabList)!!
        assertEquals(listOf("Text", "Font"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        tabs.getChildAt(1).performClick()
        idle()
        // Tapping the second tab selects page index 1 and makes it visible.
        assertEquals(1, holder.page)
        assertEquals(View.VISIBLE, holder.getChildAt(1).visibility)
    }
}
