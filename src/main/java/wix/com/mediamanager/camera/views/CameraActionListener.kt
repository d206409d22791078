/*
 * Callbacks a camera screen implements for flash, camera switching, image capture, video recording
 * and done or retake actions.
 */
package wix.com.mediamanager.camera.views

import com.otaliastudios.cameraview.controls.Flash

interface CameraActionListener {

    fun handleFlashSwitchChanged(flash: Flash)

    fun handleSwitchCameraSession()

    fun handleToggleCameraFacing()

    fun captureImageFromCamera()

    fun startRecordingVideo()

    fun stopRecordingVideo()

    fun handleDoneClicked()

    fun handleRetakeClicked()
}
