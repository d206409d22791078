/*
 * Drives the editor's rendering and export end to end under Robolectric, starting each test from a
 * small PNG written to the cache directory and loaded into a fresh StateHandler. One test checks
 * the operation chain a RoxOperator builds from the show state, and that a setting change asks for
 * a new frame. Others export through EditorSaveState or the headless RenderService and decode the
 * written file. Exports complete asynchronously, so results are collected by idling the main
 * looper until a callback or broadcast arrives. Before each test the same calls on
 * ly.img.android.c and ly.img.android.d run with the application, and after each test d.g receives
 * null.
 */
package ly.img.android.pesdk

import ly.img.android.sdk.SdkAccessorRegistry
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.StateHost
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderService
import ly.img.android.pesdk.backend.operator.headless.RenderServiceStarter
import ly.img.android.pesdk.backend.operator.rox.RoxAdjustOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.RoxOperator
import ly.img.android.pesdk.backend.operator.rox.RoxSharpnessOperation
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
class RenderPipelineTest {
    /**
     * The Robolectric application supplies the cache directory for temporary files and the package
     * name used in setup.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
        ly.img.android.d.g("licence for ${app.packageName}")
    }

    @After
    fun dropLicence() {
        ly.img.android.d.g(null)
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as PNG. Only its dimensions matter to the
     * tests, and PNG ignores the quality of 100.
     */
    private fun pngUri(width: Int, height: Int): Uri {
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * The source must be set before loadSourceInfo, which reads it. Afterwards LoadState knows the
     * source type, as the broken-file test checks.
     */
    private fun handlerWithSource(source: Uri): StateHandler {
        val handler = StateHandler(app, SettingsList())
        handler[LoadSettings::class].source = source
        handler[LoadState::class].loadSourceInfo()
        return handler
    }

    /**
     * Polls for up to 10 seconds, idling the main looper so callbacks posted there can run and
     * sleeping 10 ms between rounds. On timeout it returns quietly, and the caller's assertions
     * then fail.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun settingChangeMarksPreviewDirtyAndChainRendersInOrder() {
        val handler = handlerWithSource(pngUri(64, 32))
        // A 32 by 16 stage, half the 64 by 32 source in each direction.
        handler[EditorShowState::class].setStageBounds(0, 0, 32, 16)
        var framesRequested = 0
        val operator = RoxOperator(handler, false)
        // The operation classes come from the show state rather than from the test, so the order
        // asserted below is the one the editor itself uses.
        operator.setOperationClasses(*handler[EditorShowState::class].getRoxOperationClasses())
        // Counts frame requests so the brightness change below can be seen to ask for exactly one.
        operator.setCallback(object : RoxOperator.Callback {
            override fun onFrameRequested() {
                framesRequested++
            }
        })

        // The first render must already complete its frame.
        assertTrue(operator.render(true))
        val operations = operator.getOperations()
        // The chain starts with the video composition and load steps, runs through adjustments,
        // filter and focus, then layer combining, and ends with crop mask and watermark.
        assertEquals(
            listOf(ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation::class.java, RoxLoadOperation::class.java, RoxAdjustOperation::class.java, RoxClarityOperation::class.java, RoxSharpnessOperation::class.java,
                RoxFilterOperation::class.java, ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation::class.java,
                ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation::class.java, RoxCropMaskOperation::class.java, RoxWatermarkOperation::class.java),
            operations.map { it.javaClass })
        // The last operation asked each one before it for its source, down to the load.
        operations.forEach { assertFalse(it.javaClass.simpleName, it.needSetup) }

        // Resets the count so only the brightness change is counted. The assertion right after it
        // needs no idling, so the request happens during the setter.
        framesRequested = 0
        handler[ColorAdjustmentSettings::class].brightness = 1.5f
        assertEquals(1, framesRequested)
        // Setting brightness to 1.5 is enough for hasAdjustments to report true.
        assertTrue(handler[ColorAdjustmentSettings::class].hasAdjustments())
        assertTrue(operator.render(true))
    }

    @Test
    fun exportWritesTheFileAndCallsBackOnTheMainThread() {
        // The list is read and written under its own lock, since the events may be reported from
        // the export's thread.
        val events = ArrayList<String>()
        val observer = object {}
        // Each object expression has its own class, so this registry entry applies only to this
        // observer. It must be in place before register is called.
        SdkAccessorRegistry.eventAccessors[observer.javaClass] = object : CallRegistry {
            // Pairs an event name with a handler that appends that name, giving the map entries
            // used below.
            private fun record(event: String) = event to object : CallRegistry.CallHandler {
                override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {
                    synchronized(events) { events.add(event) }
                }
            }
            // Only the export start and done events are listened for. The worker and main-thread
            // maps stay empty, and the init call does nothing.
            override val synchronyCalls = mapOf(record("EditorSaveState.EXPORT_START"), record("EditorSaveState.EXPORT_DONE"))
            override val workerThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            override val mainThreadCalls = emptyMap<String, CallRegistry.CallHandler>()
            override val initCall = object : CallRegistry.CallHandler {
                override fun execute(caller: StateHost, rawObject: Any, isRevert: Boolean) {}
            }
        }
        val handler = handlerWithSource(pngUri(40, 30))
        handler.register(observer)
        val saveState = handler[EditorSaveState::class]
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        var prepared = false
        // The last callback must run before prepareOutputUri returns, since the next line reads
        // outputUri with !!.
        saveState.prepareOutputUri(activity, {}, { prepared = true })
        assertTrue(prepared)
        val outputUri = saveState.outputUri!!

        var result: Uri? = null
        var onMainThread = false
        // The callback records its thread and the uri it was given, and the loop below waits for
        // that uri.
        saveState.export(app) { _, _, output ->
            onMainThread = Looper.myLooper() == Looper.getMainLooper()
            result = output
        }
        idleUntil { result != null }

        // The callback hands back the same uri that prepareOutputUri chose.
        assertEquals(outputUri, result)
        assertTrue(onMainThread)
        // isExporting is already false by the time the callback has run.
        assertFalse(saveState.isExporting)
        // Exactly the start and done events arrive, in that order.
        assertEquals(listOf("EditorSaveState.EXPORT_START", "EditorSaveState.EXPORT_DONE"), synchronized(events) { events.toList() })
        // A file uri's path is a plain file-system path, and the decoded image keeps the 40 by 30
        // source size.
        val written = BitmapFactory.decodeFile(outputUri.path)
        assertNotNull(written)
        assertEquals(40, written.width)
        assertEquals(30, written.height)
    }

    @Test
    fun exportToTheUserUriInTheChosenFormat() {
        // Here the output goes as JPEG to a uri the caller chose, although the source is PNG.
        val handler = handlerWithSource(pngUri(24, 12))
        val target = Uri.fromFile(File.createTempFile("user", ".jpg", app.cacheDir))
        handler[PhotoEditorSaveSettings::class].apply {
            setOutputToUri(target)
            setImageExportFormat(ImageExportFormat.JPEG)
        }
        val saveState = handler[EditorSaveState::class]
        saveState.prepareOutputUri(Robolectric.buildActivity(Activity::class.java).get(), {}, {})
        // With an output uri set in the save settings, prepareOutputUri adopts it unchanged.
        assertEquals(target, saveState.outputUri)

        var done = false
        saveState.export(app) { _, _, _ -> done = true }
        idleUntil { done }
        val bytes = File(target.path!!).readBytes()
        // A JPEG file starts with the SOI marker FF D8.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
        // The decoded JPEG keeps the 24 pixel source width.
        assertEquals(24, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).width)
    }

    @Test
    fun headlessRenderServiceStartsAndExports() {
        val handler = handlerWithSource(pngUri(20, 10))
        val target = Uri.fromFile(File.createTempFile("headless", ".jpg", app.cacheDir))
        handler[PhotoEditorSaveSettings::class].apply {
            setOutputToUri(target)
            setImageExportFormat(ImageExportFormat.JPEG)
        }
        // The broadcast action given here is what the wait below looks for; null is passed for the
        // last argument.
        RenderServiceStarter.startService(app, handler, "ly.img.test.EXPORTED", null)

        // Robolectric records started services instead of running them. nextStartedService takes
        // the recorded intent, which must name RenderService.
        val intent = shadowOf(app).nextStartedService
        assertEquals(RenderService::class.java.name, intent.component!!.className)
        // The intent carries the handler's id, and the default of -1 makes a missing extra fail.
        assertEquals(handler.id, intent.getIntExtra("STATE_HANDLER_ID", -1))

        // Runs the service by hand, with start flags 0 and start id 1.
        Robolectric.buildService(RenderService::class.java, intent).create().startCommand(0, 1)
        // The export counts as done once a broadcast with the chosen action shows up.
        idleUntil { shadowOf(app).broadcastIntents.any { it.action == "ly.img.test.EXPORTED" } }
        val broadcast = shadowOf(app).broadcastIntents.first { it.action == "ly.img.test.EXPORTED" }
        // The broadcast reports the output uri under OUTPUT_URI.
        assertEquals(target, broadcast.getParcelableExtra<Uri>("OUTPUT_URI"))
        // The save settings' format (JPEG, of a PNG source) is written to their uri.
        val bytes = File(target.path!!).readBytes()
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), bytes.take(2))
        // The JPEG keeps the 20 by 10 size of the source.
        assertEquals(listOf(20, 10), BitmapFactory.decodeByteArray(bytes, 0, bytes.size).let { listOf(it.width, it.height) })
    }

    @Test
    fun brokenSourceShowsThePlaceholderInsteadOfFailing() {
        // A text file with a .jpg name, which loading marks as BROKEN.
        val broken = File.createTempFile("broken", ".jpg", app.cacheDir).apply { writeText("not an image") }
        val handler = handlerWithSource(Uri.fromFile(broken))
        assertEquals(LoadState.SourceType.BROKEN, handler[LoadState::class].sourceType)
        handler[EditorShowState::class].setStageBounds(0, 0, 32, 32)
        val operator = RoxOperator(handler, false)
        // Only the load step is in the chain, so the outcome depends on it alone.
        operator.setOperationClasses(RoxLoadOperation::class.java)
        // The load operation draws the broken-file image, so the frame completes.
        assertTrue(operator.render(true))
    }
}
