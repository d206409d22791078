package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether the editor is loading its source or exporting, and how far the export is.
 */
open class ProgressState : ImglyState() {

    /**
     * Told of the export progress, 0 to 1.
     */
    fun interface SaveProgressListener {
        fun onSaveProgress(progress: Float)
    }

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
        notifyState("ProgressState.EXPORT_START")
    }

    fun notifyExportProgress(progress: Float) {
        exportProgress = progress
        saveProgressListener?.onSaveProgress(progress)
        notifyState("ProgressState.EXPORT_PROGRESS")
    }

    fun notifyExportFinish() {
        exportRunning = false
        saveProgressListener = null
        notifyState("ProgressState.EXPORT_FINISH")
    }

    fun notifyLoadingStart() {
        loadingRunning = true
        notifyState("ProgressState.LOADING_START")
    }

    fun notifyLoadingFinish() {
        loadingRunning = false
        notifyState("ProgressState.LOADING_FINISH")
    }

    /**
     * Ends whatever progress is shown.
     */
    fun hideProgress() {
        if (loadingRunning) notifyLoadingFinish()
        if (exportRunning) notifyExportFinish()
    }
}
