package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alrolio.R
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.data.TitledConfig
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton
import ly.img.android.pesdk.ui.widgets.buttons.AcceptTextButton
import ly.img.android.pesdk.ui.widgets.buttons.CancelTextButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The widgets inside the editor: they follow the tool stack of its menu.
 */
@RunWith(RobolectricTestRunner::class)
class EditorWidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var editor: PhotoEditorActivity
    private lateinit var menu: UiStateMenu
    private lateinit var content: ViewGroup

    class Panel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        UiState.linkPanel(ToolPanelConfig("tool_a", Panel::class.java))
        UiState.linkTitle(TitledConfig("tool_a", R.string.imgly_button_accept))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = Uri.parse("file:///sdcard/a.jpg") }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        menu = editor.stateHandler[UiStateMenu::class.java]
        content = editor.findViewById(android.R.id.content)!!
    }

    /**
     * The buttons' refresh is debounced on a timer thread (real time), which then posts to the main
     * looper: wait for it, then run the looper.
     */
    private fun idle() = repeat(3) {
        Thread.sleep(60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    @Test
    fun containerShowsTheTopToolAndTheButtonsFollowTheStack() {
        val container = ToolContainer(editor)
        val accept = AcceptTextButton(editor, null)
        val cancel = CancelTextButton(editor, null)
        val acceptIcon = AcceptButton(editor, null)
        listOf(container, accept, cancel, acceptIcon).forEach { content.addView(it) }
        val clicks = ArrayList<String>()
        // The menu holds its callbacks weakly: the test keeps this one.
        val callback = ChangeCallback { if (it.endsWith("_CLICKED")) clicks.add(it) }
        menu.addCallback(callback)
        idle()

        assertTrue(menu.currentToolPanel.isAttached)
        assertEquals("Save", accept.text.toString())
        accept.performClick()
        cancel.performClick()
        assertEquals(listOf("UiStateMenu.SAVE_CLICKED", "UiStateMenu.CLOSE_CLICKED"), clicks)

        menu.pushToolById("tool_a")
        idle()
        assertTrue(menu.currentToolPanel.isAttached)
        assertEquals(2, container.childCount)
        assertEquals("Accept", accept.text.toString())
        clicks.clear()
        accept.performClick()
        cancel.performClick()
        acceptIcon.performClick()
        assertEquals(listOf("UiStateMenu.ACCEPT_CLICKED", "UiStateMenu.CANCEL_CLICKED", "UiStateMenu.ACCEPT_CLICKED"), clicks)
        menu.removeCallback(callback)
    }

    @Test
    fun titleBarShowsTheTitleOfTheTopTool() {
        val titleBar = ImgLyTitleBar(editor)
        content.addView(titleBar, ViewGroup.LayoutParams(1080, 200))
        idle()
        val titles = titleBar.findViewById<ViewGroup>(PanelIds.layoutTitleContainer)!!
        fun shown() = (0 until titles.childCount).map { titles.getChildAt(it) as TextView }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        assertEquals(listOf("Editor"), shown())

        menu.pushToolById("tool_a")
        idle()
        assertEquals(listOf("Accept"), shown())
        menu.leaveCurrentTool(false)
        idle()
        assertEquals(listOf("Editor"), shown())
    }

    @Test
    fun progressViewAndRootViewFollowTheExport() {
        val progressView = ProgressView(editor)
        val rootView = EditorRootView(editor)
        content.addView(progressView)
        content.addView(rootView)
        val progress = editor.stateHandler[ProgressState::class.java]
        idle()
        assertEquals(View.GONE, progressView.visibility)

        progress.notifyExportStart()
        progress.notifyExportProgress(0.4f)
        idle()
        assertEquals(View.VISIBLE, progressView.visibility)
        assertEquals(40, progressView.progressBar.progress)
        assertTrue(rootView.isBlocked)

        progress.notifyExportFinish()
        idle()
        assertEquals(View.GONE, progressView.visibility)
        assertFalse(rootView.isBlocked)
    }

    @Test
    fun tabBarListsThePagesAndAClickShowsOne() {
        val holder = ImgLyTabContentHolder(editor)
        listOf("Text", "Font").forEach { title -> holder.addView(View(editor).also { it.tag = title }) }
        val tabBar = ImgLyTabBar(editor)
        tabBar.tabContentHolder = holder
        content.addView(tabBar, ViewGroup.LayoutParams(1080, 200))
        content.addView(holder)
        idle()
        val tabs = tabBar.findViewById<HorizontalListView>(PanelIds.tabList)!!
        assertEquals(listOf("Text", "Font"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })

        tabs.getChildAt(1).performClick()
        idle()
        assertEquals(1, holder.page)
        assertEquals(View.VISIBLE, holder.getChildAt(1).visibility)
    }
}
