package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether an export or a load is running, told through "ProgressState.*" events; an export's
 * progress also goes to the save progress listener of [EditorSaveState.startExport].
 */
open class ProgressState : ImglyState() {

    @Volatile
    private var exportRunning = false
    private var loadingRunning = false
    private var saveProgressListener: SaveProgressListener? = null

    /** The export progress, 0 to 1. */
    var exportProgress: Float = 0f
        private set

    fun isExportRunning(): Boolean = exportRunning

    fun isLoadingRunning(): Boolean = loadingRunning

    fun setSaveProgressListener(listener: SaveProgressListener?) {
        saveProgressListener = listener
    }

    fun notifyExportStart() {
        exportRunning = true
        exportProgress = 0f
        markChanged("ProgressState.EXPORT_START")
    }

    /**
     * Progress of the running export, from 0 to 1.
     */
    fun notifyExportProgress(progress: Float) {
        exportProgress = progress
        saveProgressListener?.onProgress(progress)
        markChanged("ProgressState.EXPORT_PROGRESS")
    }

    fun notifyExportFinish() {
        exportRunning = false
        saveProgressListener = null
        markChanged("ProgressState.EXPORT_FINISH")
    }

    fun notifyLoadingStart() {
        loadingRunning = true
        markChanged("ProgressState.LOADING_START")
    }

    fun notifyLoadingFinish() {
        loadingRunning = false
        markChanged("ProgressState.LOADING_FINISH")
    }

    /**
     * Hides a shown progress: the running load and export are marked finished.
     */
    fun hideProgress() {
        if (loadingRunning) notifyLoadingFinish()
        if (exportRunning) notifyExportFinish()
    }

    fun interface SaveProgressListener {
        fun onProgress(progress: Float)
    }
}
