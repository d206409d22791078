/*
 * Drives the photo editor's UI layer under Robolectric. It covers the builder starting the editor
 * activity and the editor exporting a result, the menu's tool stack and its events, the panel and
 * title registry, parcelling of UI settings, and the image picker intent. Panel and TextPanel are
 * minimal tool panels that start links under three tool ids before each test, so the menu tests
 * can push and replace tools. The export test pumps the main looper until the editor finishes,
 * then reads the result intent.
 */
package ly.img.android.pesdk.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.os.Parcel
import android.provider.MediaStore
import android.view.View
import ly.img.android.Feature
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.FeatureFlags
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.PhotoEditorActivity
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder
import ly.img.android.pesdk.ui.model.data.TitledConfig
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UIConfigScreenOrientation
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.utils.ImagePicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorUiTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The smallest concrete panel: plain value animators in and out, a default item layout, and an
     * onDetached that does nothing.
     */
    open class Panel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
        override fun onDetached() {}
        override fun createShowAnimator(toolView: View): Animator = ValueAnimator.ofFloat(0f, 1f)
        override fun createExitAnimator(toolView: View): Animator = ValueAnimator.ofFloat(1f, 0f)
        override fun getLayoutResource() = LayoutIds.defaultItemLayout
    }

    /**
     * Differs from Panel only in the feature it reports.
     */
    class TextPanel(stateHandler: StateHandler) : Panel(stateHandler) {
        override fun feature() = Feature.TEXT
    }

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        // Linked before each test. tool_a and tool_b share one panel class; tool_text uses
        // TextPanel.
        UiState.linkPanel(ToolPanelConfig("tool_a", Panel::class.java))
        UiState.linkPanel(ToolPanelConfig("tool_b", Panel::class.java))
        UiState.linkPanel(ToolPanelConfig("tool_text", TextPanel::class.java))
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
    }

    @Test
    fun builderOpensTheEditorWhichReturnsAResult() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A builder without settings can't name what to edit.
        assertTrue(runCatching { PhotoEditorBuilder(host).settingsList }.exceptionOrNull() is RuntimeException)

        // A 20 × 10 PNG, so the exported width can be checked against 20 at the end.
        val source = Uri.fromFile(File.createTempFile("source", ".png", app.cacheDir).apply {
            outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        })
        val settings = PhotoEditorSettingsList(false).apply {
            getSettings(LoadSettings::class.java).source = source
            // Portrait is set so the started editor's requestedOrientation can be compared with
            // it.
            getSettings(UIConfigScreenOrientation::class.java).mode = UIConfigScreenOrientation.Mode.PORTRAIT
        }
        // Robolectric only records the start with request code 7, so the editor is built from the
        // recorded intent by hand below.
        PhotoEditorBuilder(host).withSettings(settings).startEditor(host, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        assertEquals(PhotoEditorActivity::class.java.name, started.intent.component!!.className)

        // setup takes the editor through create, start and resume with the builder's intent, so
        // its settings come from that intent.
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, started.intent).setup().get()
        assertEquals(source, editor.stateHandler.getSettings(LoadSettings::class.java).source)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.requestedOrientation)

        // The editor follows the menu's events: a tool is accepted and left, save ends the edit.
        val menu = editor.stateHandler[UiStateMenu::class.java]
        menu.pushToolById("tool_a")
        menu.onAcceptClicked()
        // Runs the queued main-looper work before the menu is expected back at its main menu.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.isAtMainMenu())
        // Save exports the edit; the editor then returns the written file.
        ly.img.android.d.g("licence for ${app.packageName}")
        editor.stateHandler[LoadState::class.java].loadSourceInfo()
        menu.onSaveClicked()
        // Pumps the main looper every 10 ms until the editor finishes or 10 s pass, sleeping in
        // between so work on other threads can progress. On timeout the assertions below fail
        // instead of hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!editor.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val result = EditorSDKResult(shadowOf(editor).resultIntent)
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(source, result.sourceUri)
        // The exported image keeps the source's 20 px width.
        assertEquals(20, BitmapFactory.decodeFile(result.resultUri!!.path).width)
        assertEquals(source, result.settingsList.getSettings(LoadSettings::class.java).source)
    }

    @Test
    fun menuPushesReplacesAndLeavesToolsWithEvents() {
        // A handler with no activity, so the menu is driven on its own.
        val handler = StateHandler(app, PhotoEditorSettingsList())
        val menu = handler[UiStateMenu::class.java]
        val events = ArrayList<String>()
        // Records each event name the menu reports, in order.
        val callback = ChangeCallback { events.add(it) }
        menu.addCallback(callback)
        // Id of the panel data on top of the stack.
        fun top() = menu.currentPanelData.id

        menu.pushToolById("tool_a")
        // Pushing the first tool emits exactly these two events, in this order.
        assertEquals(listOf("UiStateMenu.TOOL_STACK_CHANGED", "UiStateMenu.ENTER_TOOL"), events)
        menu.replaceCurrentToolById("tool_b")
        assertEquals("tool_b", top())
        // One push plus one replace leaves two entries, so the replace swapped the top instead of
        // stacking.
        assertEquals(2, menu.toolStack.size)

        events.clear()
        menu.pushToolById("tool_a")
        // true leaves by cancelling. The revert events are posted, and because tool_b is still
        // below, ENTER_GROUND is not.
        menu.leaveCurrentTool(true)
        assertEquals("tool_b", top())
        assertTrue(events.containsAll(listOf("UiStateMenu.CANCEL_AND_LEAVE", "UiStateMenu.LEAVE_AND_REVERT_TOOL")))
        assertFalse(events.contains("UiStateMenu.ENTER_GROUND"))
        // false accepts. Leaving tool_b, the last tool, brings the menu back to the main menu, so
        // ENTER_GROUND follows.
        menu.leaveCurrentTool(false)
        assertTrue(events.containsAll(listOf("UiStateMenu.ACCEPT_AND_LEAVE", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.ENTER_GROUND")))
        assertTrue(menu.isAtMainMenu())

        menu.pushToolById("tool_a")
        menu.pushToolById("tool_b")
        // Cleared after two pushes, so only the fallback's events remain.
        events.clear()
        // An unknown tool id falls back to the main menu.
        menu.pushToolById("no_such_tool")
        assertEquals("imgly_tool_mainmenu", top())
        // The fallback ends with ENTER_GROUND, as leaving the last tool does.
        assertEquals("UiStateMenu.ENTER_GROUND", events.last())
        menu.removeCallback(callback)
    }

    @Test
    fun registryLinksPanelsAndTitlesAndKeepsTheLicence() {
        val handler = StateHandler(app, PhotoEditorSettingsList())
        // Found under the id linked in start; !! makes a missing link fail here.
        val config = UiState.findPanel("tool_text")!!
        // Before the d.g call below, createPanel gives null; after it, createPanel gives a
        // TextPanel.
        assertNull(config.createPanel(handler))
        ly.img.android.d.g("licence for ${app.packageName}")
        assertTrue(config.createPanel(handler) is TextPanel)
        // An id that was never linked gives null rather than throwing.
        assertNull(UiState.findPanel("no_such_tool"))

        // The title follows the tool stack through UiState's calls.
        UiState.linkTitle(TitledConfig("tool_a", ColorIds.white))
        // Obtained before the push; its selectedTitle is read after the push.
        val uiState = handler[UiState::class.java]
        handler[UiStateMenu::class.java].pushToolById("tool_a")
        // The title is the string behind the resource id passed to linkTitle.
        assertEquals(app.getString(ColorIds.white), uiState.selectedTitle!!.title)
    }

    @Test
    fun uiConfigDefaultsSurviveAParcel() {
        val settings = PhotoEditorSettingsList()
        // Checks both defaults, then changes them, so the round trip shows that set values
        // survive, not just defaults.
        assertEquals(0, settings.getSettings(UiConfigTheme::class.java).theme)
        assertEquals(UIConfigScreenOrientation.Mode.MANIFEST, settings.getSettings(UIConfigScreenOrientation::class.java).mode)
        settings.getSettings(UiConfigTheme::class.java).theme = f.a
        settings.getSettings(UIConfigScreenOrientation::class.java).mode = UIConfigScreenOrientation.Mode.LANDSCAPE

        val parcel = Parcel.obtain()
        settings.writeToParcel(parcel, 0)
        // Rewinds before reading; otherwise createFromParcel would start at the end of the written
        // data.
        parcel.setDataPosition(0)
        val restored = PhotoEditorSettingsList.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(f.a, restored.getSettings(UiConfigTheme::class.java).theme)
        assertEquals(UIConfigScreenOrientation.Mode.LANDSCAPE, restored.getSettings(UIConfigScreenOrientation::class.java).mode)
    }

    @Test
    fun pickImageIntentUsesThePhotoPickerWhenEnabled() {
        // true asks for the system photo picker.
        val picker = ImagePicker.createPickImageIntent(true)
        assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.action)
        // The picker allows more than one image.
        assertTrue(picker.getIntExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 0) > 1)
        // The flag is global. It is turned off for the false case and set back to true in finally,
        // so later tests see it true even if an assertion fails.
        FeatureFlags.hasRevisedMediaPhotoPicker = false
        try {
            val legacy = ImagePicker.createPickImageIntent(false)
            assertEquals(Intent.ACTION_PICK, legacy.action)
            assertEquals("image/*", legacy.type)
            // The default passed here is true, so false means the extra was set to false.
            assertFalse(legacy.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true))
            assertNotNull(legacy.data)
        } finally {
            FeatureFlags.hasRevisedMediaPhotoPicker = true
        }
    }
}
