package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether an export or a load is running, told through "ProgressState.*" events; an export's
 * progress also goes to the save progress listener of [EditorSaveState.startExport].
 */
open class ProgressState : ImglyState() {

    @Volatile
    private var exportRunning = false
    private var saveProgressListener: SaveProgressListener? = null

    fun isExportRunning(): Boolean = exportRunning

    fun setSaveProgressListener(listener: SaveProgressListener?) {
        saveProgressListener = listener
    }

    fun notifyExportStart() {
        exportRunning = true
        markChanged("ProgressState.EXPORT_START")
    }

    /**
     * Progress of the running export, from 0 to 1.
     */
    fun notifyExportProgress(progress: Float) {
        saveProgressListener?.onProgress(progress)
        markChanged("ProgressState.EXPORT_PROGRESS")
    }

    fun notifyExportFinish() {
        exportRunning = false
        saveProgressListener = null
        markChanged("ProgressState.EXPORT_FINISH")
    }

    /**
     * Hides a shown progress: the running export is marked finished.
     */
    fun hideProgress() {
        if (exportRunning) {
            notifyExportFinish()
        }
    }

    fun interface SaveProgressListener {
        fun onProgress(progress: Float)
    }
}
