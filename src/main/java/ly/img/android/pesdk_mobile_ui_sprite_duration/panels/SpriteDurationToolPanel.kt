/*
 * Tool panel that pauses the video while sprite duration is trimmed and offers play/pause, undo
 * and redo as quick options. preAttach stores the slider, then onAttached records whether video
 * was playing, pauses it and binds the option list, whose click handler toggles playback or walks
 * local history. The slider's controls are enabled only while video is paused; onPlayStateChanged
 * and the play/pause click both enforce this. onDetached resumes playback if it ran when the panel
 * opened. Show and exit animators fade and slide the panel vertically.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.video_trim.TrimSliderAttrs
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.LayerTypeRestorer
import ly.img.android.pesdk_mobile_ui_sprite_duration.LayoutIds
import ly.img.android.pesdk_mobile_ui_sprite_duration.SpriteDurationIds
import ly.img.android.pesdk_mobile_ui_sprite_duration.model.state.UiConfigSpriteDuration
import ly.img.android.pesdk_mobile_ui_sprite_duration.widgets.TrimSpriteSlider

@Suppress("ConvertSecondaryConstructorToPrimary")
@Keep
open class SpriteDurationToolPanel @Keep constructor(stateHandler: StateHandler) :
    AbstractToolPanel(stateHandler) {

    /**
     * Null until preAttach runs or if the layout lacks the slider, so every use is null-safe.
     */
    private var trimView: TrimSpriteSlider? = null

    private val videoState: VideoState = stateHandler[VideoState::class]
    private val uiConfig: UiConfigSpriteDuration = stateHandler[UiConfigSpriteDuration::class]

    private var quickListAdapter = DataSourceListAdapter()

    /**
     * Undo and redo here cover only LayerListSettings.
     */
    override fun getHistorySettings(): Array<Class<LayerListSettings>> = arrayOf(LayerListSettings::class.java)

    override fun getLayoutResource(): Int = LAYOUT

    override fun getHistoryLevel(): Int = HIGHER_THEN_CHILD_HISTORY

    var videoWasInitiallyPlayed = false

    /**
     * Subclasses can override this to supply other items; by default the list comes from
     * UiConfigSpriteDuration.
     */
    protected open fun createQuickOptionList(): ArrayList<ModeItem> =
        uiConfig.quickOptionListTrimView

    override fun preAttach(context: Context?, v: View) {
        super.preAttach(context, v)
        val slider = v.findViewById<TrimSpriteSlider>(SpriteDurationIds.containerId)
        slider?.themeReader?.putValue(TrimSliderAttrs.spriteDurationMode, true)

        trimView = slider
    }

    override fun onAttached(context: Context, v: View) {
        super.onAttached(context, v)

        // This must be read before the pause on the next line, or it would always be false.
        videoWasInitiallyPlayed = videoState.isPlaying()
        videoState.pause() // Pause the video
        val trimWrapView = v.findViewById<HorizontalListView>(SpriteDurationIds.viewId)
        if (trimWrapView != null) {
            quickListAdapter.setData(createQuickOptionList())
            // Items that are not ModeItem map to -1, which matches no branch and is ignored.
            quickListAdapter.setOnItemClickListener { item ->
                when ((item as? ModeItem)?.getMode() ?: -1) {
                    OPTION_PLAY_PAUSE -> {
                        if (videoState.isPlaying()) videoState.pause()
                        else videoState.play()
                        trimView?.controlsEnabled = videoState.isPlaying().not()
                    }
                    OPTION_UNDO -> undoLocalState()
                    OPTION_REDO -> redoLocalState()
                }
            }
            trimWrapView.adapter = quickListAdapter
        }
    }

    override fun onDetached() {
        if (videoWasInitiallyPlayed) videoState.play()
    }

    override fun onDetachPrevented(isCancel: Boolean?) {
        super.onDetachPrevented(isCancel)
        stateHandler[UiStateMenu::class].onCloseClicked()
    }

    /**
     * Play/pause is enabled while playing, undo and redo only when history at this panel's level
     * allows them, and other toggles are always enabled; each is redrawn after the change.
     */
    protected open fun onMenuChanged(historyState: HistoryState) {
        quickListAdapter.getData()?.forEach { item ->
            if (item is ToggleOption) {
                item.setEnabled(
                    when (item.getMode()) {
                        OPTION_PLAY_PAUSE -> videoState.isPlaying()
                        OPTION_UNDO -> historyState.hasUndoState(historyLevel)
                        OPTION_REDO -> historyState.hasRedoState(historyLevel)
                        else -> true
                    }
                )
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    fun onPlayStateChanged() {
        val view = trimView ?: return
        // A playing video disables the slider controls, and a paused one enables them.
        view.controlsEnabled = videoState.isPlaying().not()
    }

    protected fun onSettingsChangedEvents() {
        // Each settings change saves a local state, which the undo and redo options step through.
        saveLocalState()
    }

    /**
     * Fades in while sliding up from one panel height below, e.g. translationY 200 to 0 for a 200
     * px panel, over 300 ms.
     */
    override fun createShowAnimator(panelView: View): Animator {
        val anim: AnimatorSet = AnimatorSet()
        val viewAnimator: Animator = ObjectAnimator.ofFloat(
            panelView, "alpha", 0.0f, 1.0f
        )
        val containerViewAnimator: Animator = ObjectAnimator.ofFloat(
            panelView, "translationY", panelView.height.toFloat(), 0.0f
        )
        anim.playTogether(viewAnimator, containerViewAnimator)
        anim.addListener(LayerTypeRestorer(panelView))

        anim.duration = 300

        return anim
    }

    /**
     * Mirror of the show animation: it fades out and slides down by the panel height over 300 ms.
     */
    override fun createExitAnimator(panelView: View): Animator {
        val anim: AnimatorSet = AnimatorSet()
        val viewAnimator: Animator = ObjectAnimator.ofFloat(
            panelView, "alpha", 1.0f, 0.0f
        )
        val containerViewAnimator: Animator = ObjectAnimator.ofFloat(
            panelView, "translationY", 0.0f, panelView.height.toFloat()
        )
        anim.playTogether(viewAnimator, containerViewAnimator)
        anim.addListener(LayerTypeRestorer(panelView))

        anim.duration = 300

        return anim
    }

    companion object {
        private val LAYOUT: Int = LayoutIds.layoutId

        @JvmField
        val TOOL_ID = "imgly_tool_sprite_duration"

        /**
         * These modes match the ids of the items built in UiConfigSpriteDuration.
         */
        const val OPTION_PLAY_PAUSE = 0
        const val OPTION_UNDO = 1
        const val OPTION_REDO = 2
    }
}
