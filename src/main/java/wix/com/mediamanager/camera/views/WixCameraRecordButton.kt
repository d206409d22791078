/*
 * Stacks three views in a FrameLayout to act as one camera shutter button whose look follows the
 * capture mode. FrameLayout draws children in the order they are added, so the init block layers
 * the record background at the bottom, the done icon above it, and the morphing circle on top. The
 * public moveTo methods switch states by changing the background drawable, the overlay visibility
 * and an Int tag on the record view, which callers read through state.
 */
package wix.com.mediamanager.camera.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import wix.com.mediamanager.MediaDrawables
import wix.com.mediamanager.commons.extensions.backgroundResource
import wix.com.mediamanager.commons.extensions.dip
import wix.com.mediamanager.commons.extensions.imageResource
import wix.com.mediamanager.wixmedia.views.MorphingCircleView

/**
 * In the image session, state is null; after a capture is done it is 0. In the video session it is
 * null, while recording 0, and after recording finishes 1.
 */
class WixCameraRecordButton(context: Context) : FrameLayout(context) {
    companion object {
        /**
         * Converted with dip, so the done icon is 24 dp square and centred over the full-size
         * record view.
         */
        const val DONE_ICON_SIZE_DP = 24
    }

    private val recordBtnView = ImageView(context).apply {
        backgroundResource = MediaDrawables.ROUNDED_CORNERS_GREEN_RECORD_BTN
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    private val doneImageView = ImageView(context).apply {
        visibility = View.GONE
        imageResource = MediaDrawables.ROUNDED_DONE_ICON
        imageTintList = ColorStateList.valueOf(Color.BLACK)
    }

    private val morphingView = MorphingCircleView(context)

    /**
     * The order of these calls sets the z-order, so the morphing view ends up drawn over the other
     * two.
     */
    init {
        initRecordButton()
        initDoneButton()
        initMorphingButton()
    }

    /**
     * Reads the tag as an Int, so a null tag yields null and not 0.
     */
    val state: Int?
        get() = recordBtnView.tag as? Int

    private fun initDoneButton() {
        addView(doneImageView, LayoutParams(dip(DONE_ICON_SIZE_DP), dip(DONE_ICON_SIZE_DP)).apply {
            gravity = Gravity.CENTER
        })
    }

    private fun initMorphingButton() {
        addView(morphingView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun initRecordButton() {
        addView(recordBtnView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private fun moveRecordBtnToDoneState() {
        recordBtnView.apply {
            backgroundResource = MediaDrawables.ROUNDED_CORNERS_GREEN_RECORD_BTN
            tag = 0
        }
    }

    private fun moveRecordBtnToImageSessionState() {
        recordBtnView.apply {
            setImageDrawable(null)
            backgroundResource = MediaDrawables.ROUNDED_CORNERS_RED_RECORD_BTN
            tag = null
        }
    }

    private fun moveRecordBtnToVideoSessionState() {
        recordBtnView.apply {
            tag = null
            setImageDrawable(null)
            backgroundResource = MediaDrawables.ROUNDED_CORNERS_GREEN_RECORD_BTN
        }
    }

    /**
     * Clears padding and any image so only the background shows while recording, and marks the
     * state as 0.
     */
    private fun moveRecordingBtnToVideoRecordingState() {
        recordBtnView.apply {
            setPadding(0, 0, 0, 0)
            setImageDrawable(null)
            tag = 0
        }
    }

    fun moveToCapturedImageDoneState() {
        moveRecordBtnToDoneState()
        doneImageView.visibility = View.VISIBLE
        morphingView.visibility = View.GONE
    }

    fun moveToImageSessionState() {
        moveRecordBtnToImageSessionState()
        doneImageView.visibility = View.GONE
        morphingView.visibility = View.GONE
    }

    /**
     * Sets the tag to 1 and disables clicks at once, before the morph finishes. Its callback then
     * hides the morph, restores the green background, shows the done icon and enables clicks
     * again.
     */
    fun moveToVideoRecordingDoneState() {
        morphingView.animateMorph {
            morphingView.visibility = View.GONE
            recordBtnView.backgroundResource = MediaDrawables.ROUNDED_CORNERS_GREEN_RECORD_BTN
            doneImageView.visibility = View.VISIBLE
            isClickable = true
        }
        recordBtnView.tag = 1
        isClickable = false
    }

    fun moveToVideoRecordingState() {
        moveRecordingBtnToVideoRecordingState()
        morphingView.animateMorph {
        }
    }

    /**
     * Unlike the image session, this keeps the morphing circle visible over a green background.
     */
    fun moveToVideoSessionState() {
        moveRecordBtnToVideoSessionState()
        morphingView.visibility = View.VISIBLE
        doneImageView.visibility = View.GONE
    }
}
