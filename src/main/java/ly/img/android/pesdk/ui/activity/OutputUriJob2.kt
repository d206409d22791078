/*
 * Completes the pending main-thread job with the output Uri held in the activity's camera state,
 * which may be null.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri

import ly.img.android.pesdk.utils.ThreadUtils

internal class OutputUriJob2(
    private val mainJob: ThreadUtils.MainThreadJob<Uri?>,
    private val activity: CameraPreviewActivity
) : Function0<Unit> {
    override fun invoke() {
        mainJob.setResult(activity.cameraState.getOutputUri())
    }
}
