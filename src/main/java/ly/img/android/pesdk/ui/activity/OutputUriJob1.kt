/*
 * Schedules the activity to finish on the main thread, then completes the pending main-thread job
 * with a null Uri.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri

import ly.img.android.pesdk.utils.ThreadUtils

internal class OutputUriJob1(
    private val mainJob: ThreadUtils.MainThreadJob<Uri?>,
    private val activity: CameraPreviewActivity
) : Function0<Unit> {
    override fun invoke() {
        ThreadUtils.runOnMainThread(outputUriMainAction@ fun() {
            activity.finish()
        })
        mainJob.setResult(null)
    }
}
