package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The editor as the tool panel tests open it: started through its builder behind the test's own
 * licence, on its own screen; the tools, linked by the editor's start, are pushed on the menu's
 * tool stack. [tools] links panels of the test's own.
 */
abstract class EditorPanelHost(
    private val tools: Map<String, Class<out AbstractToolPanel>> = emptyMap(),
) {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var editor: PhotoEditorActivity
    protected lateinit var menu: UiStateMenu

    /** The image the editor loads. */
    protected open fun source(): Uri {
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // The tools' settings take edits only under a licence; the test applies one itself.
        ly.img.android.d.g("licence for ${app.packageName}")
        tools.forEach { (id, panel) -> UiState.linkPanel(ToolPanelConfig(id, panel)) }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val settings = PhotoEditorSettingsList(false).apply { getSettings(LoadSettings::class.java).source = source() }
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 1)
        editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        menu = editor.stateHandler[UiStateMenu::class.java]
        idle()
    }

    @After
    fun stop() {
        // The editor's views leave the window, so its texture views stop waiting for a surface.
        editor.findViewById<ViewGroup>(android.R.id.content)?.removeAllViews()
        ly.img.android.d.g(null)
    }

    protected fun idle() = repeat(3) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
    }

    protected fun open(toolId: String): AbstractToolPanel {
        // A layer the test selected opens its tool by itself, as the menu follows the layer list.
        idle()
        if (menu.currentPanelData.id != toolId) menu.pushToolById(toolId)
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

    /** The view of that type on the editor's screen. */
    protected inline fun <reified T : View> screen(): T {
        val views = ArrayDeque<View>(listOf(editor.window.decorView))
        while (views.isNotEmpty()) {
            val view = views.removeFirst()
            if (view is T) return view
            if (view is ViewGroup) (0 until view.childCount).forEach { views.add(view.getChildAt(it)) }
        }
        throw AssertionError("no ${T::class.java.simpleName} on the editor's screen")
    }

    protected fun mode(mode: Int): (Any?) -> Boolean = { it is ModeItem && it.mode == mode }
}
