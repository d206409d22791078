/*
 * Starts the activity's camera only after the preview view has a positive width, then turns the
 * stored camera facing into a CameraX selector.
 */
package ly.img.android.pesdk.ui.activity

import androidx.camera.core.CameraSelector

import ly.img.android.acs.CameraView
import ly.img.android.acs.constants.CameraFacing

class CameraStartRunnable(val view: CameraView, val activity: CameraPreviewActivity) : Runnable {
    override fun run() {
        // Wait until view width > 0
        if (view.width <= 0) {
            // Re-posts this same runnable to the view's queue, so the width check runs again
            // later.
            view.post(this)
            return
        }

        // Any facing other than BACK, including FRONT and unmatched values, starts the front
        // camera.
        when (activity.cameraState.getCameraFacing()) {
            CameraFacing.FRONT -> activity.startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
            CameraFacing.BACK -> activity.startCamera(CameraSelector.DEFAULT_BACK_CAMERA)
            else -> activity.startCamera(CameraSelector.DEFAULT_FRONT_CAMERA)
        }
    }
}
