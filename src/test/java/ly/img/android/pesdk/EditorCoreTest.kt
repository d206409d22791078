/*
 * Robolectric tests cover the editor's state model: SettingsList configuration and its parcel
 * round trip, feature gating, undo and redo through HistoryState, event delivery by StateHandler
 * across threads and to late objects, lookup of the handler from a context, source load failures,
 * fitting the crop into the stage, and the result intent. Every test starts with
 * ly.img.android.c.d and c.a, and ends by passing null to ly.img.android.d.g. Source images are
 * temporary PNGs whose sizes reappear as crop and scale values in the assertions.
 */
package ly.img.android.pesdk

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditorCoreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
    }

    @After
    fun dropLicence() {
        // The same call licenceGatesFeatures passes its strings to, here given null after every
        // test.
        ly.img.android.d.g(null)
    }

    /**
     * Temporary PNG of the given size in cacheDir; its width and height show up later as crop
     * sizes.
     */
    private fun pngUri(width: Int, height: Int): Uri {
        val file = File.createTempFile("source", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Waits for the source loads that the load state started. */
    private fun joinLoads() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("ImageSourcePathLoad") }.forEach { it.join(5000) }

    @Test
    fun settingsListConfiguresAndSurvivesParcel() {
        val list = SettingsList()
        val uri = Uri.parse("file:///out/result.jpg")
        // Writing to a URI with JPEG is what the restored list reports as USER_URI and IMAGE_JPEG.
        list.getSettings(PhotoEditorSaveSettings::class.java).apply {
            setOutputToUri(uri)
            setImageExportFormat(ImageExportFormat.JPEG)
        }
        val sepia = Filter("imgly_lut_sepia")
        list.getSettings(AssetConfig::class.java).addConfigs(sepia)
        // The abstract settings class names the same model as its implementation.
        assertSame(list.getSettings(PhotoEditorSaveSettings::class.java), list.getSettings(SaveSettings::class.java))

        val parcel = Parcel.obtain()
        list.writeToParcel(parcel, 0)
        // Rewinds before reading back, or createFromParcel would start past the written data.
        parcel.setDataPosition(0)
        val restored = SettingsList.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        restored.getSettings(PhotoEditorSaveSettings::class.java).apply {
            assertEquals(uri, outputUri)
            assertEquals(OutputType.USER_URI, outputType)
            assertEquals(ExportFormat.IMAGE_JPEG, exportFormat)
        }
        // The restored asset config still resolves the filter by its id through its linker.
        assertEquals(sepia, restored.getSettings(AssetConfig::class.java).getLinker(Filter::class.java)["imgly_lut_sepia"])
        list.release()
        restored.release()
    }

    @Test
    fun licenceGatesFeatures() {
        val sepia = Filter("imgly_lut_sepia")
        // Builds a fresh SettingsList each time, so each result reflects the state at that call.
        fun filterAfterSet() = SettingsList().getSettings(FilterSettings::class.java).apply { setFilter(sepia) }.getFilter()

        // The filter stays DEFAULT before any string is passed and with one naming another
        // package; only the string naming this app's package keeps sepia.
        assertEquals(Filter.DEFAULT, filterAfterSet())
        ly.img.android.d.g("licence for some.other.app")
        assertEquals(Filter.DEFAULT, filterAfterSet())
        ly.img.android.d.g("licence for ${app.packageName}")
        assertEquals(sepia, filterAfterSet())
        assertTrue(IMGLYProduct.PESDK.hasFeature(ly.img.android.Feature.FILTER))
        assertFalse(IMGLYProduct.UNKNOWN.hasFeature(ly.img.android.Feature.FILTER))
    }

    @Test
    fun undoAndRedoWithinALevel() {
        val handler = StateHandler(app, SettingsList())
        val history = handler[HistoryState::class]
        val load = handler[LoadState::class]
        val transform = handler[TransformSettings::class]
        val classes = arrayOf<Class<out ly.img.android.pesdk.backend.model.state.manager.Settings<*>>>(TransformSettings::class.java)
        // First snapshot at level 1, taken before any source is loaded, so its crop is empty.
        history.saveState(1, classes)
        handler[LoadSettings::class].source = pngUri(40, 20)
        load.loadSourceInfo()
        transform.l1(load)
        history.saveState(1, classes)
        // Width and height of the current crop; the pooled rect is recycled after reading.
        fun crop() = transform.getCropRect(PooledRect.obtain()).let { r -> floatArrayOf(r.width(), r.height()).also { r.recycle() } }

        assertTrue(history.hasUndoState(1))
        // Nothing was saved at level 0.
        assertFalse(history.hasUndoState(0))
        history.undoToLevel(1)
        // Undo returns to the first snapshot with its empty crop; redo restores the 40 × 20 crop.
        assertEquals(0f, crop()[0], 0f)
        assertTrue(history.hasRedoState(1))
        history.redoToLevel(1)
        assertEquals(40f, crop()[0], 0f)
        assertEquals(20f, crop()[1], 0f)
    }

    @Test
    fun eventsReachHandlersOnTheirThreadAndReplayForLateObjects() {
        val handler = StateHandler(app, SettingsList())
        handler[LoadSettings::class].source = pngUri(30, 10)
        val load = handler[LoadState::class]
        val transform = handler[TransformSettings::class]
        // The synchronous call of LoadState starts the source loading on a worker thread.
        handler[EditorShowState::class].setReady()
        joinLoads()
        assertEquals(LoadState.SourceType.IMAGE, load.sourceType)
        assertEquals(30, load.sourceSize.width)
        // The main-thread call waits for the main looper.
        assertTrue(transform.obtainCurrentCropRect().isEmpty)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(30f, transform.obtainCurrentCropRect().width(), 0f)

        // An object registered after the event replays it at once.
        val late = TransformSettings()
        handler.register(late)
        // A TransformSettings registered after the load gets the replayed event at once and reads
        // the source's height 10.
        assertEquals(10f, late.obtainCurrentCropRect().height(), 0f)
    }

    @Test
    fun viewsFindTheirEditorsHandler() {
        val handler = StateHandler(app)
        val editor = object : android.content.ContextWrapper(app), ly.img.android.pesdk.ui.activity.StateHandlerProvider {
            override val stateHandler = handler
        }
        // The lookup finds the provider through a ContextThemeWrapper, while the bare application
        // context throws StateHandlerNotFoundException.
        assertSame(handler, StateHandler.findInContext(android.view.ContextThemeWrapper(editor, 0)))
        try {
            StateHandler.findInContext(app)
            throw AssertionError("the app context has no editor")
        } catch (expected: StateHandler.StateHandlerNotFoundException) {
        }
        handler[LoadSettings::class].source = Uri.parse("file:///first.png")
        // The dump is a snapshot: changing the source afterwards leaves it at the first URI.
        val dump = handler.createSettingsListDump()
        handler[LoadSettings::class].source = Uri.parse("file:///later.png")
        assertEquals(Uri.parse("file:///first.png"), dump.getSettings(LoadSettings::class.java).source)
        dump.release()
    }

    @Test
    fun brokenSourceIsReported() {
        val handler = StateHandler(app, SettingsList())
        handler[LoadSettings::class].source = Uri.fromFile(File(app.cacheDir, "missing.png"))
        val load = handler[LoadState::class]
        load.loadSourceInfo()
        // A source URI set to a missing file still counts as a source, but loading marks it
        // broken.
        assertTrue(load.isBroken)
        assertTrue(load.hasSource)
    }

    @Test
    fun missingSourceIsReportedAndALaterSourceStillLoads() {
        val handler = StateHandler(app, SettingsList())
        val load = handler[LoadState::class]
        val events = ArrayList<String>()
        // Synchronized because events may arrive from the load thread.
        load.addCallback(ChangeCallback { synchronized(events) { events.add(it) } })
        // The editor gets ready without a source: the load reports it broken.
        handler[EditorShowState::class].setReady()
        joinLoads()
        assertTrue(load.isBroken)
        assertTrue(synchronized(events) { events.contains("LoadState.SOURCE_IS_BROKEN") })
        // A source given later starts a new load.
        handler[LoadSettings::class].source = pngUri(30, 10)
        joinLoads()
        assertEquals(LoadState.SourceType.IMAGE, load.sourceType)
    }

    @Test
    fun showStateFitsTheCropIntoTheStage() {
        val handler = StateHandler(app, SettingsList())
        handler[LoadSettings::class].source = pngUri(200, 100)
        handler[LoadState::class].loadSourceInfo()
        handler[TransformSettings::class].l1(handler[LoadState::class])
        val show = handler[EditorShowState::class]
        // A 200 × 100 crop in a 1000 × 500 stage scales by 1000 / 200 = 500 / 100 = 5, so the crop
        // centre (100, 50) maps to the stage centre (500, 250).
        show.setStageBounds(0, 0, 1000, 500)
        val matrix = show.obtainCanvasTransformation()
        assertEquals(5f, show.currentScale, 0f)
        val point = floatArrayOf(100f, 50f)
        matrix.mapPoints(point)
        assertEquals(500f, point[0], 0.01f)
        assertEquals(250f, point[1], 0.01f)
        // After the bottom cut at 400, the clip rect of the 500-tall stage is 400 tall.
        show.setStageBottomCut(400)
        assertEquals(400, show.clipRectToStage(android.graphics.Rect()).height())
    }

    @Test
    fun resultIntentCarriesTypedExtras() {
        // The builder's intent is read back as a result with status, URIs and product.
        val result = EditorSDKResult.Builder(EditorSDKResult.Status.EXPORT_DONE).apply {
            setResultUri(Uri.parse("file:///out.jpg"))
            setSourceUri(Uri.parse("file:///in.jpg"))
            setProduct(IMGLYProduct.PESDK)
        }.intent.let { EditorSDKResult(it) }
        assertEquals(EditorSDKResult.Status.EXPORT_DONE, result.resultStatus)
        assertEquals(Uri.parse("file:///out.jpg"), result.resultUri)
        assertEquals(IMGLYProduct.PESDK, result.product)
        // True here with a result URI that differs from the source URI.
        assertTrue(result.resultIsDifferentThanSource)
        try {
            // An intent not built as a result throws NotAnImglyResultException.
            EditorSDKResult(Intent())
            throw AssertionError("a plain intent is no result")
        } catch (expected: EditorSDKResult.NotAnImglyResultException) {
        }
    }
}
