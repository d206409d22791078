package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * Whether an export or a load is running, told through "ProgressState.*" events.
 */
open class ProgressState : ImglyState() {

    @Volatile
    private var exportRunning = false

    fun isExportRunning(): Boolean = exportRunning

    fun notifyExportStart() {
        exportRunning = true
        markChanged("ProgressState.EXPORT_START")
    }

    fun notifyExportFinish() {
        exportRunning = false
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
}
