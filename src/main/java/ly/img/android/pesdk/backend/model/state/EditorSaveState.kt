/*
 * Drives an export of the edited source: it resolves the output format, prepares an output Uri
 * according to the SaveSettings output type, and renders either through the on-screen GL ground's
 * background render or through an offscreen render loop on a GL context. The usual order is
 * prepareOutputUri, which calls reset, then startExport or export. finishExport clears
 * isExporting, which ends the offscreen loop. Results reach the caller on the main thread, either
 * through the stored exportCallback on the ground path or through ExportFinishTask on the
 * offscreen path.
 */
package ly.img.android.pesdk.backend.model.state

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import ly.img.android.IMGLYProduct
import ly.img.android.ClassRegistry
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxExportRenderer
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.utils.ClassLoaderUtils
import ly.img.android.pesdk.utils.DebugUtils
import ly.img.android.pesdk.utils.GalleryUriUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * The [EditorSaveState] holds information about the current export state
 * and provides the methods to start an export, like [startExport].
 */
class EditorSaveState : ImglyState() {
    /**
     * Set by prepareOutputUri and reset to null by reset; passed to the export callbacks and, for
     * gallery output, registered with the media store.
     */
    var outputUri: Uri? = null
    var saver: AbstractRoxSaver? = null

    /**
     * The offscreen render loop rereads this flag on every pass, and finishExport clears it, so
     * the write must be visible to that loop.
     */
    @Volatile
    var isExporting: Boolean = false
        private set
    /**
     * Only set on the ground export path; finishExport delivers it once on the main thread and
     * then clears it.
     */
    private var exportCallback: ExportCallback? = null
    /**
     * Cache for the resolved format. Null means unresolved, so exportFormat falls back to
     * SaveSettings; reset sets it to null.
     */
    private var currentExportFormat: ExportFormat? = ExportFormat.AUTO

    /**
     * The export format, [ExportFormat.AUTO] is resolved from the loaded source.
     */
    val exportFormat: ExportFormat
        get() {
            // A cached value wins. Otherwise an AUTO format is resolved from the load state and
            // cached below, so later reads stay stable until reset. For example, a GIF image gives
            // PNG, an unknown format or a missing decoder source gives JPEG, and a non-image
            // source gives MP4.
            var format = currentExportFormat ?: getStateModel(SaveSettings::class).exportFormat
            if (format === ExportFormat.AUTO) {
                val loadState = getStateModel(LoadState::class.java)
                format = if (loadState.sourceType === LoadState.SourceType.IMAGE) {
                    val inputImageFileType = loadState.imageSourceForDecoder?.imageFormat ?: ImageFileFormat.UNSUPPORTED
                    when (inputImageFileType) {
                        ImageFileFormat.PNG ->
                            ExportFormat.IMAGE_PNG

                        ImageFileFormat.GIF ->
                            ExportFormat.IMAGE_PNG

                        ImageFileFormat.JPEG ->
                            ExportFormat.IMAGE_JPEG

                        else ->
                            ExportFormat.IMAGE_JPEG
                    }
                } else {
                    ExportFormat.VIDEO_MP4
                }
                // This runs after both branches, so a transparent source forces PNG even when the
                // source type is not IMAGE.
                if (getStateModel(EditorShowState::class).isTransparentSource()) {
                    format = ExportFormat.IMAGE_PNG
                }
            }
            currentExportFormat = format
            return format
        }

    /**
     * This method is used to retrieve a list of all registered [RoxOperation].
     *
     * @see RoxOperation
     *
     * @return a array with all available [RoxOperation]s
     */
    fun getRoxOperations(): Array<Class<out RoxOperation>> =
        ClassLoaderUtils.recursiveClassArrayLoad(ClassRegistry.roxOperations, RoxOperation::class.java)

    /**
     * This is a helper method to check if there are any changes or further
     * pending operations that would be executed on a large export.
     *
     * @return true if any changes was made in the settings
     */
    fun hasModifiedSettings(excludeTrim: Boolean 
): Boolean {
        // The non-short-circuit or evaluates every check. The result is true if any listed
        // settings or the layer list reports true. VideoCompositionSettings counts only for VESDK,
        // and TrimSettings only when excludeTrim is false.
        var modifiedByNames = false or hasSettingsByName("ly.img.android.pesdk.backend.model.state.TransformSettings")
        modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.FilterSettings")
        modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.FocusSettings")
        modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings")
        modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings")
        modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.BackgroundRemovalSettings")
        if (product == IMGLYProduct.VESDK) {
            modifiedByNames = modifiedByNames or
                hasSettingsByName("ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")
        }
        if(!excludeTrim){
            modifiedByNames = modifiedByNames or hasSettingsByName("ly.img.android.pesdk.backend.model.state.TrimSettings")
        }
        val hasLayers = hasSettings(LayerListSettings::class.java)
        return modifiedByNames or hasLayers
    }

    fun finishExport() {
        // The URIs and handler are captured now, but the callback is read and cleared inside the
        // posted task. isExporting is cleared below, before that task runs.
        if (exportCallback != null) {
            val inputUri = getStateModel(LoadSettings::class.java).source
            val outputPath = outputUri
            val finalStateHandler = getStateHandler()
            ThreadUtils.runOnMainThread(
                object : ThreadUtils.MainThreadTask() {
                    override fun run() {
                        exportCallback?.onExportFinished(finalStateHandler, inputUri, outputPath)
                        exportCallback = null
                    }
                }
            )
        }
        isExporting = false
        val outputUri = outputUri
        // Only gallery outputs with a Uri are added to the media store.
        if (getStateModel(SaveSettings::class).outputType === OutputType.GALLERY_URI
            && outputUri != null) {
            GalleryUriUtils.addToMedia(outputUri)
        }
        markChanged("EditorSaveState.EXPORT_DONE")
    }

    /**
     * Prepares the output uri depending on the [OutputType] of the [SaveSettings].
     *
     * @param activity the current activity (or the headless render service)
     * @param onError  is called if no output uri could be created
     * @param onSuccess  is called after the output uri is set
     */
    fun prepareOutputUri(
        activity: Context,
        onError: () -> Unit,
        onSuccess: () -> Unit,
    ) {
        // Clearing the cached format makes exportFormat resolve again from the current settings,
        // which decides the temp file extension and the gallery output type.
        reset()
        val saveSettings = getStateModel(SaveSettings::class)
        val outputType = saveSettings.outputType

        // Any other output type calls neither onError nor onSuccess.
        when (outputType) {
            OutputType.TEMP -> {
                val fileExtension = exportFormat.fileExtension
                try {
                    // The extension is used as the temp file suffix. An IOException leads to
                    // onError instead of onSuccess.
                    outputUri = Uri.fromFile(File.createTempFile("imgly_", fileExtension))
                    onSuccess()
                } catch (e: IOException) {
                    e.printStackTrace()
                    onError()
                }

            }

            OutputType.USER_URI -> {
                outputUri = saveSettings.outputUri
                onSuccess()
            }

            OutputType.GALLERY_URI -> {
                // The result arrives through the callback. A missing folder becomes an empty
                // string and a missing name becomes the current time in milliseconds, passed
                // through convertFileName. A null Uri leads to onError.
                GalleryUriUtils.createOutputUri(
                    activity,
                    exportFormat,
                    saveSettings.outputFolder ?: "",
                    SaveSettings.convertFileName(
                        saveSettings.outputName
                            ?: System.currentTimeMillis().toString()
                    ))
                { uri ->
                    outputUri = uri
                    if (outputUri == null) {
                        onError()
                    } else {
                        onSuccess()
                    }
                }
            }
            else -> {}
        }
    }

    fun reset() {
        outputUri = null
        currentExportFormat = null
    }


    /**
     * Wraps the lambda in ExportCallbackAdapter and starts without a progress listener.
     */
    fun export(context: Context?, callback: (StateHandler, Uri?, Uri?) -> Unit) {
        startExport(context, ExportCallbackAdapter(callback), null)
    }

    /**
     * Start a non-blocking export with a given [ExportCallback] that will called from the UI MainThread as soon as the Rendering is finished.
     * If no [ly.img.android.pesdk.backend.views.GlGround] is available, the rendering is done offscreen.
     */
    fun startExport(
        context: Context?,
        callback: ExportCallback,
        onResultSaveProgress: ProgressState.SaveProgressListener?,
    ) {

        // The flag is set before the EXPORT_START event, so observers of that event see
        // isExporting as true.
        isExporting = true
        markChanged("EditorSaveState.EXPORT_START")
        val ground = getStateModel(EditorShowState::class.java).glGround

        // With a ground, the render happens there and the callback is delivered later by
        // finishExport. Without one, the callback is not stored and ExportFinishTask delivers it
        // after the offscreen loop.
        if (ground != null) {
            exportCallback = callback
            onResultSaveProgress?.let { getStateModel(ProgressState::class.java).setSaveProgressListener(it) }
            ground.enableBackgroundRender()
        } else {
            exportCallback = null

            // This is paired with endOffscreenExport, which ExportFinishTask.run calls after the
            // callback.
            ThreadUtils.beginOffscreenExport()
            GlObject.runWithGlContext(Runnable {
                // Uses the attached state handler if there is one, otherwise builds a new one from
                // the context and the parent settings list.
                val stateHandler = getStateHandler() ?: StateHandler(context, parent as SettingsList)
                // load source
                stateHandler[LoadState::class].loadSourceInfo()

                // set output Size
                stateHandler[EditorShowState::class].setStageBounds(0, 0, 1000, 1000)
                // The renderer gets every registered RoxOperation before the export start is
                // announced.
                val renderer = RoxExportRenderer(stateHandler, true)
                renderer.addOperations(*getRoxOperations())
                stateHandler[ProgressState::class].notifyExportStart()

                DebugUtils.log("Renderer", "start rendering")
                // The do-while renders at least one frame even if isExporting is already false,
                // then continues until finishExport clears the flag.
                do {
                    DebugUtils.log("Renderer", "render frame")
                    renderer.render(false)
                    DebugUtils.log("Renderer", "after render frame")
                } while (isExporting)


                DebugUtils.log("Renderer", "render done")
                val inputUri = stateHandler[LoadSettings::class].source
                // outputUri is read after the loop, so the callback receives the value current
                // when rendering ended.
                val outputUri = outputUri

                ThreadUtils.runOnMainThread(
                    ExportFinishTask(
                        callback, stateHandler, inputUri, outputUri
                    )
                )
            })
        }
    }

    /**
     * Main-thread task that ends an offscreen export: it calls the callback first, then
     * endOffscreenExport.
     */
    class ExportFinishTask(
        private val callback: ExportCallback,
        private val handler: StateHandler,
        private val inputUri: Uri?,
        private val outputUri: Uri?
    ) : ThreadUtils.MainThreadTask() {
        override fun run() {
            callback.onExportFinished(handler, inputUri, outputUri)
            ThreadUtils.endOffscreenExport()
        }
    }

    /**
     * Receives the state handler, source Uri and output Uri once an export is done. Both export
     * paths call it on the main thread.
     */
    interface ExportCallback {
        fun onExportFinished(
            stateHandler: StateHandler,
            inputPath: Uri?,
            outputPath: Uri?
        )
    }
    /**
     * Lets a plain lambda serve as an ExportCallback, as export does.
     */
    class ExportCallbackAdapter(private val callback: (StateHandler, Uri?, Uri?) -> Unit) :
        ExportCallback {
        override fun onExportFinished(
            stateHandler: StateHandler,
            inputPath: Uri?,
            outputPath: Uri?
        ) {
            callback(stateHandler, inputPath, outputPath)
        }

    }

}
