/*
 * Drives the overlay tool panel: on attach it finds its views, builds one list adapter for the
 * overlay items and one for the blend modes from UiConfigOverlay, and binds the seek slider to the
 * overlay intensity. Every user change is written into OverlaySettings and followed by
 * refreshLayerList. The overlay list also sets the blend mode and intensity, then syncs the blend
 * list and slider through updateSelection. The top bar and slider slide in only while an overlay
 * other than NONE is chosen, and when autoHideEnabled is on, a debounce timer armed with 2000 ms
 * hides the top bar again. Each bar keeps its running animator so a new animation cancels the old
 * one.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.Keep
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.config.OverlayConfig
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceItem
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.overlay.OverlayIds
import ly.img.android.pesdk.ui.overlay.OverlayLayoutIds
import ly.img.android.pesdk.ui.panels.item.BlendModeItem
import ly.img.android.pesdk.ui.panels.item.OverlayItem
import ly.img.android.pesdk.ui.utils.ViewHideListener
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.EnumDebouncer
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * Controller of overlay tool panel.
 */
open class OverlayToolPanel
@Keep
constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
        SeekSlider.SeekSliderListener {

    private var seekSlider: SeekSlider? = null
    private var topBar: View? = null

    private var overlayListView: HorizontalListView? = null
    private var blendModeListView: HorizontalListView? = null
    private var overlayAdapter: DataSourceListAdapter? = null
    private var blendModeAdapter: DataSourceListAdapter? = null
    // Holds the last started set for the top bar; the next call cancels it, and the new one starts
    // from the bar's current alpha and translation.
    private var topBarAnimator: Animator? = null
    private var seekSliderAnimator: Animator? = null
    // All three state objects are fetched once, when the panel is constructed.
    private val assetConfig: AssetConfig = stateHandler[AssetConfig::class]
    private val overlaySettings: OverlaySettings = stateHandler[OverlaySettings::class]
    private val uiConfigOverlay: UiConfigOverlay = stateHandler[UiConfigOverlay::class]

    // The panel arms this with delay(2000) after a selection or a blend-list touch; when it fires,
    // the top bar fades and slides down after a 300 ms start delay.
    private val autoHideTimer = EnumDebouncer<Enum<*>?>(null).addListener {
        animateTopBar(barVisible = false, delay = true)
    }

    private fun animateTopBar(barVisible: Boolean, delay: Boolean) {
        val bar = topBar ?: return
        topBarAnimator?.cancel()

        val animatorSet = AnimatorSet()
        val animator1 = ObjectAnimator.ofFloat(bar, "alpha", bar.alpha, if (barVisible) 1f else 0f)
        // The hidden position is the bar's own height below its rest position, for example a 48 px
        // bar ends at translationY 48.
        val animator2 = ObjectAnimator.ofFloat(bar, "translationY", bar.translationY, if (barVisible) 0f else bar.height.toFloat())
        animatorSet.playTogether(animator1, animator2)
        animatorSet.addListener(ViewHideListener(bar))
        if (delay) {
            animatorSet.startDelay = 300L
        }
        animatorSet.start()

        topBarAnimator = animatorSet
    }

    private fun animateSeekSlider(barVisible: Boolean) {
        val slider = seekSlider ?: return
        seekSliderAnimator?.cancel()

        val animatorSet = AnimatorSet()
        val animator1 = ObjectAnimator.ofFloat(slider, "alpha", slider.alpha, if (barVisible) 1f else 0f)
        val animator2 = ObjectAnimator.ofFloat(slider, "translationY", slider.translationY, if (barVisible) 0f else slider.height.toFloat())
        animatorSet.playTogether(animator1, animator2)

        if (barVisible) {
            val locationOnScreen = IntArray(2)
            slider.getLocationOnScreen(locationOnScreen)
            // Reports the slider's resting top on screen by subtracting its current translation,
            // for example a screen y of 1800 with translationY 120 gives 1680; -1 is reported when
            // it is being hidden.
            updateStageOverlapping((locationOnScreen[1] - slider.translationY).toInt())
        } else {
            updateStageOverlapping(-1)
        }

        animatorSet.addListener(ViewHideListener(slider))
        animatorSet.start()

        this.seekSliderAnimator = animatorSet
    }

    override fun onSeekStopped(bar: SeekSlider, value: Float) {

    }

    // Each slider move writes the intensity straight into the settings and refreshes the layers,
    // without waiting for the seek to stop.
    override fun onSeekValueChanged(bar: SeekSlider, value: Float) {
        overlaySettings.overlayIntensityValue = value
        overlaySettings.refreshLayerList()
    }

    // Only OverlaySettings is listed for history by this panel.
    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf<Class<out Settings<*>>>(OverlaySettings::class.java)
    }

    override fun getLayoutResource(): Int = ID

    override fun createExitAnimator(panelView: View): AnimatorSet {
        val set = AnimatorSet()

        val animator1 = ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f)
        // Slides by the overlay list's height, falling back to the whole panel's height when the
        // list view was not found.
        val animator2 = ObjectAnimator.ofFloat(panelView, "translationY", 0f, (overlayListView
                ?: panelView).height.toFloat())

        set.playTogether(animator1, animator2)
        set.addListener(LayerTypeRestorer(panelView))
        set.duration = 300L

        return set
    }

    override fun createShowAnimator(panelView: View): AnimatorSet {
        val set = AnimatorSet()

        val animator1 = ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f)
        val animator2 = ObjectAnimator.ofFloat(panelView, "translationY", (overlayListView
                ?: panelView).height.toFloat(), 0f)

        set.playTogether(animator1, animator2)
        set.addListener(LayerTypeRestorer(panelView))
        // The start tool id is compared with the literal overlay tool id, so the panel appears
        // instantly only when the editor opened directly into it.
        if (stateHandler[UiStateMenu::class].getStartToolIdOrNull() == "imgly_tool_overlay") {
            // Do no animation if the editor was started with this tool
            set.duration = 0
        } else {
            set.duration = 300L
        }

        return set
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)

        // Any of these views may be missing from the layout; every later use goes through a null
        // check.
        topBar = panelView.findViewById(OverlayIds.topBar)
        seekSlider = panelView.findViewById(OverlayIds.seekSlider)
        overlayListView = panelView.findViewById(PanelIds.overlayList)
        blendModeListView = panelView.findViewById(OverlayIds.blendModeList)

        // Overlay list
        overlayAdapter = run {
            val listAdapter = DataSourceListAdapter()
            listAdapter.setData(uiConfigOverlay.overlayItems)
            listAdapter.setOnItemClickListener { entity: DataSourceItem? ->
                if (entity is OverlayItem) {
                    selectOverlay(entity)
                }
            }
            // The initial selection is the list item whose id matches the currently applied
            // overlay asset.
            listAdapter.setSelection(
                    uiConfigOverlay.overlayItems.findById(overlaySettings.overlayAsset.id)
            )
            listAdapter
        }

        // Blend mode list
        blendModeAdapter = run {
            val listAdapter = DataSourceListAdapter()
            listAdapter.setData(uiConfigOverlay.blendModeItems)
            // The lambda reads the blendModeAdapter field at click time, by which point this run
            // block has returned and the field is assigned.
            listAdapter.setOnItemClickListener { entity: DataSourceItem? ->
                if (entity is BlendModeItem) {
                    overlaySettings.blendMode = entity.mode
                    blendModeAdapter?.setSelection(entity)
                    overlaySettings.refreshLayerList()
                }
            }
            listAdapter.setSelection(
                    uiConfigOverlay.blendModeItems.firstOrNull { (it as BlendModeItem).mode == overlaySettings.blendMode }
            )
            listAdapter
        }

        overlayListView?.let { listView ->
            overlayAdapter?.let { adapter ->
                listView.setAdapter(adapter)
                listView.scrollToPosition(adapter.getSelectedIndex())
            }
        }

        blendModeListView?.let { listView ->
            blendModeAdapter?.let { adapter ->
                listView.setAdapter(adapter)
                listView.scrollToPosition(adapter.getSelectedIndex())
                // Returning false leaves the touch to the list itself, while each touch restarts
                // the 2000 ms auto-hide countdown.
                listView.setOnTouchListener { _, _ ->
                    if (autoHideEnabled) {
                        autoHideTimer.delay(2000)
                    }
                    false
                }
            }
        }

        // set Seek Slider
        seekSlider?.let { slider ->
            slider.setMinMax(0f, 1f)
            // 255 steps spread over the 0..1 range.
            slider.steps = 255
            slider.value = overlaySettings.overlayIntensityValue
            slider.setOnSeekBarChangeListener(this)
            // The slider starts shifted down by its own height, so the animation below slides it
            // up from there.
            slider.translationY = slider.height.toFloat()
        }

        // The bars are shown only when an overlay other than NONE is already applied.
        val withOverlay = OverlayConfig.NONE != overlaySettings.overlayAsset
        animateSeekSlider(withOverlay)
        animateTopBar(withOverlay, delay = false)
    }

    override fun onDetached() {

    }

    /**
     * This method is called when the user selects a new overlay.
     *
     *
     * - Apply the overlay settings to the overlaySettings model.
     * - Refresh the view.
     *
     *
     * @param entity OverlayItem that was selected by the user.
     */
    open fun selectOverlay(entity: OverlayItem) {
        val config = entity.findConfig(assetConfig.getLinker(OverlayConfig::class.java))

        // When the asset linker has no config for the item, a toast names the missing id and no
        // settings change.
        if (config == null) {
            Toast.makeText(ApplicationHolder.getContext(), "Missing asset data for " + entity.id, Toast.LENGTH_LONG).show()
            return
        }

        if ("imgly_overlay_none" != entity.id) {
            // Picking the overlay that is already applied cycles to the next blend mode, wrapping
            // at the end, for example index 4 of 5 items goes back to 0.
            if (config.id == overlaySettings.overlayAsset.id) {
                blendModeAdapter?.let { adapter ->
                    val item = adapter.getItem(
                            if (adapter.getSelectedIndex() + 1 >= adapter.itemCount) 0 else adapter.getSelectedIndex() + 1
                    )
                    (item as? BlendModeItem)?.let { blendModeItem ->
                        overlaySettings.blendMode = blendModeItem.mode
                    }
                }
            } else {
                // A newly picked overlay takes its config's default blend mode; the none entry
                // leaves the blend mode untouched.
                overlaySettings.blendMode = config.blendMode
            }
        }

        overlaySettings.overlayAsset = config
        // The intensity resets to the config's default on every pick, including a repeated pick of
        // the same overlay.
        overlaySettings.overlayIntensityValue = config.intensity
        overlaySettings.refreshLayerList()

        overlayAdapter?.setSelection(entity)
        // Syncs the blend list and slider to the values just written above.
        updateSelection()

        if ("imgly_overlay_none" == entity.id) {
            animateSeekSlider(false)
            animateTopBar(false, delay = false)
        } else {
            animateSeekSlider(true)
            animateTopBar(true, delay = false)
            // The auto-hide timer is armed only when an overlay is shown.
            if (autoHideEnabled) {
                autoHideTimer.delay(2000)
            }
        }
    }

    protected open fun updateSelection() {
        blendModeListView?.let { listView ->
            blendModeAdapter?.let { adapter ->
                adapter.setSelection(
                        uiConfigOverlay.blendModeItems.firstOrNull {
                            (it as BlendModeItem).mode == overlaySettings.blendMode
                        }
                )

                // Selection in the blend list is looked up by mode, so the list follows blend
                // changes made by selectOverlay.
                listView.scrollToPositionAligned(adapter.getSelectedIndex(), true)
            }
        }

        seekSlider?.let { slider ->
            slider.value = overlaySettings.overlayIntensityValue
        }
    }

    companion object {
        private val ID = OverlayLayoutIds.toolPanel

        /**
         * A companion field, so the setting is shared by every panel instance and exposed to Java
         * as a plain static field.
         */
        @JvmField
        var autoHideEnabled = true
    }
}
