/*
 * Panel for trimming a video. On attach it looks up the start and end time labels, the trim slider
 * and a play toggle in the inflated layout. The toggle pauses playback if the video state reports
 * it is playing and starts it otherwise. History is tracked on the trim settings. Showing the
 * panel slides it up from below by its own height while it fades in, and exiting runs the reverse
 * motion.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.Keep
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.video_trim.VideoTrimIds
import ly.img.android.pesdk.ui.video_trim.VideoTrimLayoutIds
import ly.img.android.pesdk.ui.widgets.TrimSlider
import ly.img.android.pesdk.utils.LayerTypeRestorer

open class VideoTrimToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {

    private val videoState = stateHandler[VideoState::class.java]
    private val trimSettings = stateHandler[TrimSettings::class.java]
    /**
     * These view references are set in onAttached. They stay null until then, or if the layout has
     * no view with that id.
     */
    private var trimSlider: TrimSlider? = null
    private var playbackToggle: ToggleButton? = null
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null

    final override fun feature(): Feature = Feature.TRIM
    override fun getLayoutResource(): Int = LAYOUT_RES_ID
    override fun getHistorySettings(): Array<Class<out Settings<*>>>? = arrayOf(TrimSettings::class.java)

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        endTimeView = panelView.findViewById(VideoTrimIds.endTimeText)
        startTimeView = panelView.findViewById(VideoTrimIds.startTimeText)
        trimSlider = panelView.findViewById(VideoTrimIds.trimSlider)
        // findViewById returns null when the layout has no toggle. The safe call then skips the
        // listener and leaves the field null.
        playbackToggle = panelView.findViewById<ToggleButton>(VideoTrimIds.playToggle)?.also {
            it.setOnClickListener {
                if (videoState.isPlaying()) {
                    videoState.pause()
                } else {
                    videoState.play()
                }
            }
        }
    }

    override fun onDetached() {}

    /**
     * The slide distance is the panel's current height, so the panel must already be laid out when
     * this is built. With a height of 0 the animation is only a fade.
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().also { animatorSet ->
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f)
            )
            animatorSet.addListener(LayerTypeRestorer(panelView))
            // No fade-in when the editor was started directly with the trim tool.
            animatorSet.duration = if (stateHandler.get(UiStateMenu::class).getStartToolIdOrNull() != "imgly_tool_trim") 300L else 0L
        }
    }

    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().also { animatorSet ->
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat())
            )
            animatorSet.addListener(LayerTypeRestorer(panelView))
            // Exit always takes 300 ms, even when the show animation ran with zero duration.
            animatorSet.duration = 300L
        }
    }

    companion object {
        private val LAYOUT_RES_ID = VideoTrimLayoutIds.videoTrimPanel
    }
}
