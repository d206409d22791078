package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.operator.rox.RoxOperation
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * The last operation of an export: takes the full-size result of the chain and writes it to the
 * export's output uri, in one or more frames, then ends the export.
 */
abstract class AbstractRoxSaver : RoxOperation() {
    protected val saveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val progressState: ProgressState by lazy { stateHandler.getStateModel(ProgressState::class.java) }
    private var started = false

    override val estimatedMemoryConsumptionFactor: Float = 1f

    /**
     * Opens the output.
     */
    protected abstract fun startExport()

    /**
     * Writes the next part; true when all is written.
     */
    protected abstract fun processChunk(requested: RequestView): Boolean

    /**
     * Closes the output.
     */
    protected abstract fun finishingExport()

    override fun doOperation(requested: RequestView): GlTexture2? {
        if (!started) {
            started = true
            startExport()
        }
        if (processChunk(requested)) {
            finishingExport()
            started = false
            progressState.notifyExportProgress(1f)
            progressState.notifyExportFinish()
            saveState.finishExport()
        }
        // Every frame of an export renders anew.
        flagAsDirty()
        return null
    }

    companion object {
        /**
         * A saver for the format, or null when the build holds none (the video saver is looked
         * up by name).
         */
        @JvmStatic
        fun create(format: ExportFormat): AbstractRoxSaver? = when (format) {
            ExportFormat.VIDEO_MP4 -> try {
                Class.forName("ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverVideo").getDeclaredConstructor().newInstance() as AbstractRoxSaver
            } catch (e: ReflectiveOperationException) {
                null
            }
            else -> RoxSaverImage()
        }
    }
}
