package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The progress of a running export, for the views that show it.
 */
class ProgressState : ImglyState() {
    private var saveProgressListener: SaveProgressListener? = null

    @Volatile
    var isExportRunning = false
        private set

    fun setSaveProgressListener(listener: SaveProgressListener?) {
        saveProgressListener = listener
    }

    fun notifyExportStart() {
        isExportRunning = true
        markChanged("ProgressState.EXPORT_START")
    }

    /**
     * Progress of the export, from 0 to 1.
     */
    fun notifyExportProgress(progress: Float) {
        saveProgressListener?.onProgress(progress)
        markChanged("ProgressState.EXPORT_PROGRESS")
    }

    fun notifyExportFinish() {
        isExportRunning = false
        saveProgressListener = null
        markChanged("ProgressState.EXPORT_FINISH")
    }

    fun interface SaveProgressListener {
        fun onProgress(progress: Float)
    }
}
