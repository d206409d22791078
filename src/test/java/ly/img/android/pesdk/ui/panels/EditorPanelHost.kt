package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateCallbacks
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCalls
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The editor as the tool panel tests open it: started through its builder behind the test's own
 * licence, with a tool container on its screen; the tools are pushed on the menu's tool stack.
 */
abstract class EditorPanelHost(
    private val tools: Map<String, Class<out AbstractToolPanel>>,
    registries: Map<Class<*>, CallRegistry>,
) {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var editor: PhotoEditorActivity
    protected lateinit var menu: UiStateMenu

    class Start(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

    @Suppress("UNCHECKED_CAST")
    private fun accessors() = StateHandler::class.java.getDeclaredField("accessorMap").apply { isAccessible = true }.get(null) as MutableMap<Class<*>, CallRegistry>

    // Until SdkAccessorRegistry is in the build, the calls are registered here.
    private val registries = mapOf(UiState::class.java to UiStateCallbacks(), ToolContainer::class.java to ToolContainerCalls()) + registries

    /** The image the editor loads. */
    protected open fun source(): Uri = Uri.parse("file:///sdcard/a.jpg")

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // The tools' settings take edits only under a licence; the test applies one itself.
        ly.img.android.d.g("licence for ${app.packageName}")
        UiState.linkPanel(ToolPanelConfig("imgly_tool_mainmenu", Start::class.java))
        tools.forEach { (id, panel) -> UiState.linkPanel(ToolPanelConfig(id, panel)) }
        accessors().putAll(registries)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = source() }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        menu = editor.stateHandler[UiStateMenu::class.java]
        editor.findViewById<ViewGroup>(android.R.id.content)!!.addView(ToolContainer(editor))
        idle()
    }

    @After
    fun stop() {
        // The editor's views leave the window, so its texture views stop waiting for a surface.
        editor.findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
        ly.img.android.d.g(null)
        registries.keys.forEach { accessors().remove(it) }
    }

    protected fun idle() = repeat(3) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    protected fun open(toolId: String): AbstractToolPanel {
        menu.pushToolById(toolId)
        // The panel's layout is inflated on a background thread.
        repeat(50) { if (menu.currentToolPanel.isReady.not()) idle() }
        idle()
        return menu.currentToolPanel
    }

    /** The current panel's view, once its layout has come from the background thread. */
    protected fun panelView(): ViewGroup {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            idle()
            val view = menu.currentToolPanel.panelView as ViewGroup?
            if (view != null && view.childCount > 0) return view
        }
        throw AssertionError("the panel's layout never came")
    }

    /** Clicks the list's item as the user does, on its view. */
    protected fun click(list: HorizontalListView, select: (Any?) -> Boolean) {
        val adapter = list.adapter as DataSourceListAdapter
        val position = (0 until adapter.itemCount).first { select(adapter.getItem(it)) }
        list.scrollToPosition(position)
        idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    protected fun mode(mode: Int): (Any?) -> Boolean = { it is ModeItem && it.mode == mode }
}
