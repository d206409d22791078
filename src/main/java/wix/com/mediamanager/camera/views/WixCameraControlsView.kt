/*
 * Builds a FrameLayout of camera controls (a central record button, a retake button, and switches
 * for session type, camera facing and flash) and forwards their clicks to cameraControlsCallbacks.
 * Record clicks run a small state machine keyed on sessionType and the record button's state.
 * Capturing hides the switches and shows retake, and retake brings them back. After a capture or a
 * stopped recording, the record listener is removed and retake made unclickable, so
 * enableDoneRetakeButton must be called before done or retake can be used.
 */
package wix.com.mediamanager.camera.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ImageView.ScaleType.CENTER_INSIDE
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import wix.com.mediamanager.MediaDrawables
import wix.com.mediamanager.commons.extensions.backgroundResource
import wix.com.mediamanager.commons.extensions.dip
import wix.com.mediamanager.commons.extensions.imageResource
import wix.com.mediamanager.commons.extensions.setSafeClickListener

/**
 * This class handles a range of action events and the data associated with it.
 * they are responsible for clicking on the camera controls.
 */
@SuppressLint("ViewConstructor")
class WixCameraControlsView(context: Context, startWithPicMode: Boolean, private val singleMode: Boolean) : FrameLayout(context) {

    /**
     * Receives every control action; while it is null, clicks still change this view's own state
     * but notify nothing.
     */
    var cameraControlsCallbacks: CameraActionListener? = null

    private val wixCameraRecordBtn = WixCameraRecordButton(context)
    private val switchCameraFacingView = ImageView(context)
    private val switchCameraSession = ImageView(context)
    private val switchFlashView = ImageView(context)
    private val retakeView = ImageView(context)

    /**
     * This starts as PICTURE or VIDEO according to startWithPicMode. Only
     * updateCameraControlsForSession changes it. Record and retake clicks dispatch on it.
     */
    private var sessionType = if (startWithPicMode) Mode.PICTURE else Mode.VIDEO

    /**
     * The record button and the session switch icon start in the pairing that matches
     * startWithPicMode, the same pairing updateCameraControlsForSession applies later.
     */
    init {
        if (startWithPicMode)
            wixCameraRecordBtn.moveToImageSessionState()
        else
            wixCameraRecordBtn.moveToVideoSessionState()

        switchCameraFacingView.imageResource = MediaDrawables.mediaDrawable9
        switchCameraFacingView.backgroundResource = MediaDrawables.mediaDrawable0
        switchCameraFacingView.scaleType = CENTER_INSIDE

        switchCameraSession.imageResource = if (startWithPicMode) MediaDrawables.mediaDrawable10 else MediaDrawables.mediaDrawable3
        switchCameraSession.scaleType = CENTER_INSIDE
        switchCameraSession.backgroundResource = MediaDrawables.mediaDrawable0

        switchFlashView.imageResource = MediaDrawables.mediaDrawable6
        switchFlashView.backgroundResource = MediaDrawables.mediaDrawable0
        switchFlashView.scaleType = CENTER_INSIDE

        // Retake starts hidden and only appears after a picture is captured or a recording is
        // stopped, in the bottom-left slot that the session switch also uses while it is hidden.
        retakeView.visibility = View.GONE
        retakeView.imageResource = MediaDrawables.mediaDrawable8
        retakeView.scaleType = CENTER_INSIDE
        retakeView.backgroundResource = MediaDrawables.mediaDrawable0


        initRecordingBtn()
        initRetakeView()
        initSwitchFlashView()
        initSwitchCameraSessionView()
        initSwitchCamView()
    }

    private fun handleImageSessionRecordClick() {
        // A null state means nothing has been captured yet, so the click captures and locks done
        // and retake until enableDoneRetakeButton is called. Any other state means a captured
        // picture awaits confirmation, so the click reports done.
        when (wixCameraRecordBtn.state) {
            null -> {
                disableDoneRetakeButton()
                wixCameraRecordBtn.moveToCapturedImageDoneState()
                hideSwitches()
                retakeView.visibility = View.VISIBLE
                cameraControlsCallbacks?.captureImageFromCamera()
            }
            else -> {
                cameraControlsCallbacks?.handleDoneClicked()
            }
        }
    }

    internal fun handleRecordButtonClick() {
        if (sessionType == Mode.VIDEO)
            handleVideoSessionRecordClick()
        else handleImageSessionRecordClick()
    }

    private fun handleVideoSessionRecordClick() {
        // Three clicks walk a video session: null starts recording and hides the switches, 0 stops
        // it, shows retake and locks the buttons, and 1 reports done. Any other state value
        // matches no branch and does nothing.
        when (wixCameraRecordBtn.state) {
            null -> {
                wixCameraRecordBtn.moveToVideoRecordingState()
                hideSwitches()
                cameraControlsCallbacks?.startRecordingVideo()
            }
            // Recording in progress
            0 -> {
                wixCameraRecordBtn.moveToVideoRecordingDoneState()
                cameraControlsCallbacks?.stopRecordingVideo()
                retakeView.visibility = View.VISIBLE
                disableDoneRetakeButton()
            }
            // Recording finished
            1 -> {
                cameraControlsCallbacks?.handleDoneClicked()
            }
        }
    }

    private fun hideSwitches() {
        switchCameraSession.visibility = View.GONE
        switchFlashView.visibility = View.GONE
        switchCameraFacingView.visibility = View.GONE
    }

    /**
     * Shared by initRecordingBtn and enableDoneRetakeButton, because disableDoneRetakeButton drops
     * this listener and it has to be reinstalled.
     */
    private fun initRecordBtnClickListener() = wixCameraRecordBtn.setSafeClickListener({
        handleRecordButtonClick()
    })

    private fun initRecordingBtn() {
        addView(wixCameraRecordBtn, FrameLayout.LayoutParams(dip(64), dip(64)).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dip(26)
        })
        initRecordBtnClickListener()
    }

    private fun initRetakeView() {
        addView(retakeView, FrameLayout.LayoutParams(dip(48), dip(48)).apply {
            gravity = Gravity.BOTTOM or Gravity.LEFT
            leftMargin = dip(16)
            bottomMargin = dip(36f)
        })
        // Returns the record button to the idle state of the current session so the next record
        // click starts over, then restores the switches and hides itself.
        retakeView.setSafeClickListener({
            if (sessionType == Mode.PICTURE)
                wixCameraRecordBtn.moveToImageSessionState()
            else
                wixCameraRecordBtn.moveToVideoSessionState()
            showSwitches()
            retakeView.visibility = View.GONE
            cameraControlsCallbacks?.handleRetakeClicked()
        })
    }

    private fun initSwitchCamView() {
        addView(switchCameraFacingView, FrameLayout.LayoutParams(dip(48), dip(48)).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            rightMargin = dip(16)
            bottomMargin = dip(36f)
        })
        switchCameraFacingView.setSafeClickListener({
            cameraControlsCallbacks?.handleToggleCameraFacing()
        })
    }

    private fun initSwitchCameraSessionView() {
        addView(switchCameraSession, FrameLayout.LayoutParams(dip(48), dip(48)).apply {
            gravity = Gravity.BOTTOM or Gravity.LEFT
            leftMargin = dip(16)
            bottomMargin = dip(36f)
        })
        switchCameraSession.setOnClickListener {
            cameraControlsCallbacks?.handleSwitchCameraSession()
        }
        // In singleMode the session switch stays hidden; showSwitches keeps the same rule when the
        // switches come back.
        if (singleMode) switchCameraSession.visibility = View.GONE
    }

    private fun initSwitchFlashClickListener() = switchFlashView.setOnClickListener {
        // The view's tag holds the flash cycle position. Starting from null, clicks go AUTO with
        // tag 0, TORCH with tag 1, then OFF with tag back to null, and the icon is updated each
        // time after the callback is told.
        when {
            switchFlashView.tag == null -> {
                cameraControlsCallbacks?.handleFlashSwitchChanged(Flash.AUTO)
                switchFlashView.imageResource = MediaDrawables.mediaDrawable5
                switchFlashView.tag = 0
            }
            switchFlashView.tag == 0 -> {
                cameraControlsCallbacks?.handleFlashSwitchChanged(Flash.TORCH)
                switchFlashView.imageResource = MediaDrawables.mediaDrawable7
                switchFlashView.tag = 1
            }
            else -> {
                cameraControlsCallbacks?.handleFlashSwitchChanged(Flash.OFF)
                switchFlashView.imageResource = MediaDrawables.mediaDrawable6
                switchFlashView.tag = null
            }
        }
    }

    private fun initSwitchFlashView() {
        addView(switchFlashView, FrameLayout.LayoutParams(dip(48), dip(48)).apply {
            gravity = Gravity.BOTTOM or Gravity.RIGHT
            rightMargin = dip(16)
            // The 100dp bottom margin stacks flash above the facing switch, which shares the
            // bottom-right corner at 36dp.
            bottomMargin = dip(100f)
        })
        initSwitchFlashClickListener()
    }

    private fun showSwitches() {
        if (singleMode) switchCameraSession.visibility = View.GONE else switchCameraSession.visibility = View.VISIBLE
        switchFlashView.visibility = View.VISIBLE
        switchCameraFacingView.visibility = View.VISIBLE
    }


    /**
     * disable done retake button
     */
    fun disableDoneRetakeButton() {
        // Removing the listener, not just clearing clickability, also makes makeClickOnRecordBtn
        // do nothing, because callOnClick only runs a listener that is set.
        wixCameraRecordBtn.setOnClickListener(null)
        retakeView.isClickable = false
    }

    /**
     * enable done retake button
     */
    fun enableDoneRetakeButton() {
        // The record handler is reinstalled, and clickability is set explicitly for both buttons
        // because disableDoneRetakeButton and toggleCameraControls can clear it.
        initRecordBtnClickListener()
        wixCameraRecordBtn.isClickable = true
        retakeView.isClickable = true
    }

    /**
     * Unlike a touch, callOnClick ignores isClickable, so this still runs the record handler after
     * toggleCameraControls(false, …), but not after disableDoneRetakeButton.
     */
    fun makeClickOnRecordBtn() {
        // This triggers the record button's click listener.
        wixCameraRecordBtn.callOnClick()
    }

    /**
     * toggle camera controls
     */
    fun toggleCameraControls(enable: Boolean, enableFlash: Boolean) {
        // Only clickability changes for these four views, so visibility set by hideSwitches or
        // showSwitches is kept; the flash switch alone is shown or hidden, by enableFlash.
        wixCameraRecordBtn.isClickable = enable
        switchCameraSession.isClickable = enable
        switchCameraFacingView.isClickable = enable
        switchFlashView.isClickable = enable
        switchFlashView.visibility = if (enableFlash) View.VISIBLE else View.GONE
    }

    /**
     * update camera controls for session
     */
    fun updateCameraControlsForSession(sessionType: Mode) {
        // Storing the new mode first makes later record and retake clicks go to the matching
        // handler. Resetting the record button to its idle session state drops any recording or
        // captured state it held.
        this.sessionType = sessionType
        if (sessionType == Mode.PICTURE) {
            wixCameraRecordBtn.moveToImageSessionState()
            switchCameraSession.imageResource = MediaDrawables.mediaDrawable10
        } else {
            wixCameraRecordBtn.moveToVideoSessionState()
            switchCameraSession.imageResource = MediaDrawables.mediaDrawable3
        }
    }

}
