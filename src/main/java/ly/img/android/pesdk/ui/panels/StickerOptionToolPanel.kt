/*
 * A tool panel for editing the selected image sticker layer: it shows a filtered list of option
 * items and a row of quick options, dispatches taps by item mode, and animates a seek slider that
 * writes brightness, contrast, saturation or opacity back to the layer. refresh() re-reads the
 * selected layer, recomputes whether the background-removal item may appear, rebuilds the option
 * filter from the asset's option mode, and closes the slider. It needs onAttached to have created
 * the lists and adapters first. Most public update methods therefore return early until those
 * lateinit fields exist. The stickerLayerSettings field is the shared state behind every edit, and
 * it is cleared in onDetached.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep
import androidx.annotation.LayoutRes

import ly.img.android.pesdk.backend.bgremoval.StickerBackgroundRemovalSupport
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.constants.StickerOptionsSeekBarMode
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ActivatedToggleOption
import ly.img.android.pesdk.ui.panels.item.IndexedBitmapItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.sticker.StickerIds
import ly.img.android.pesdk.ui.sticker.StickerLayouts
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * The class is the click listener for both adapters and the slider listener. Taps from the option
 * list and from the quick row both arrive at onItemClick, and slider drags arrive at
 * onSeekValueChanged.
 */
open class StickerOptionToolPanel @Keep
constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.ItemClickListener<ModeItem>, SeekSlider.SeekSliderListener {
    // A filtered view over uiConfigSticker.optionList, whose filter is replaced on every
    // setupOptionList call.
    private lateinit var optionList: FilteredDataSourceList<ModeItem>
    private lateinit var quickOptionList: ArrayList<ModeItem>
    private lateinit var seekBar: SeekSlider
    private lateinit var optionsListView: HorizontalListView
    private lateinit var quickOptionListView: HorizontalListView
    private lateinit var listAdapter: DataSourceListAdapter
    private lateinit var quickListAdapter: DataSourceListAdapter
    // Holds the running slider animation so the next updateSeekBar can cancel it first; otherwise
    // two animators would drive the same properties at once.
    private var currentAnimator: AnimatorSet? = null

    // Read by OptionFilter to decide whether the mode 15 item is shown. It is set in refresh and
    // flipped in refreshBackgroundRemovalFilter.
    private var backgroundRemovalAvailable: Boolean = false

    // Every assignment ends in updateSeekBar, so setting a mode both changes state and starts an
    // animation. Example: tapping mode 13 sets OPACITY; tapping it again finds field == OPACITY
    // and falls back to NONE.
    private var seekBarMode: StickerOptionsSeekBarMode = StickerOptionsSeekBarMode.NONE
        set(newSeekBarMode) {
            // Selecting the active mode again closes the seek bar
            if (field == newSeekBarMode) {
                field = StickerOptionsSeekBarMode.NONE
                // Clears the list highlight so no option stays selected once the slider is closed.
                // This also happens when NONE is assigned while already NONE, so listAdapter must
                // exist before the first assignment.
                listAdapter.setSelection(null)
            } else {
                field = newSeekBarMode
            }
            updateSeekBar()
        }

    // Null whenever the selected layer is not an image sticker; every apply and edit method is
    // then skipped.
    private var stickerLayerSettings: ImageStickerLayerSettings? = null

    private val layerListSettings: LayerListSettings = stateHandler[LayerListSettings::class.java]

    private val uiConfigSticker: UiConfigSticker = stateHandler.getStateModel(UiConfigSticker::class.java)

    // Keeps only items whose mode is in optionIds. For the mode 15 item it also syncs the toggle's
    // activated state with the layer's removeBackground flag as a side effect of filtering.
    class OptionFilter internal constructor(private val optionIds: ArrayList<Int>, private val panel: StickerOptionToolPanel) : FilteredDataSourceList.ItemFilter<ModeItem> {

        override fun accept(item: ModeItem): Boolean {
            if (!optionIds.contains(item.mode)) {
                return false
            }
            // Remove background option: sync its activated state and show it only when supported
            if (15 == item.mode) {
                val stickerLayerSettings = panel.stickerLayerSettings
                val removeBackground = stickerLayerSettings != null && stickerLayerSettings.removeBackground

                val activated = item as? ActivatedToggleOption
                // Invalidates only when the state changed, or when the item is not an
                // ActivatedToggleOption, which avoids redrawing on every filter pass.
                if (activated == null || removeBackground != activated.isActivated()) {
                    activated?.setActivated(removeBackground)
                    panel.listAdapter.invalidateItem(item)
                }
                // Whether the item passes the filter depends on the availability flag, not on
                // removeBackground.
                return panel.backgroundRemovalAvailable
            }

            return true
        }
    }

    // Any selected layer of another type, or no selection, yields null.
    private fun findStickerLayerSettings(): ImageStickerLayerSettings? {
        val settings = layerListSettings.getSelected()
        return if (settings is ImageStickerLayerSettings) {
            settings
        } else {
            null
        }
    }

    // Looks the item up in the filtered list, so if the filter hid mode 15 the method returns
    // without touching anything.
    open fun updateBackgroundRemovalOption() {
        if (!::optionList.isInitialized) return

        val item = optionList.indexOfFirst {
            it.mode == 15
        }.takeIf { it != -1 }?.let {
            optionList[it]
        } ?: return

        (item as? ActivatedToggleOption)?.setActivated(stickerLayerSettings?.removeBackground ?: false)
        listAdapter.invalidateItem(item)
    }

    open fun refreshAndUpdateSeekBar() {
        if (!::optionList.isInitialized) return

        refresh()
        updateSeekBar()
    }

    // Enables redo and undo from the history state's hasRedoState and hasUndoState. Every
    // ToggleOption in the row is invalidated, whatever its mode.
    open fun updateQuickOptionsForHistory(historyState: HistoryState) {
        if (!::quickOptionList.isInitialized) return
        quickOptionList.forEach { modeItem ->
            val toggleOption = modeItem as? ToggleOption
            if (toggleOption != null) {
                // 8 = redo, 9 = undo
                if (9 == toggleOption.mode || 8 == toggleOption.mode) {
                    toggleOption.setEnabled(
                            (8 == toggleOption.mode && historyState.hasRedoState(1))
                                    || (9 == toggleOption.mode && historyState.hasUndoState(1)))
                }

                quickListAdapter.invalidateItem(toggleOption)
            }
        }
    }

    // The actions for modes 1–4, 6, 14 and 15 also close the slider; modes 5, 7, 8, 9 and 16 leave
    // seekBarMode unchanged. Modes 10–13 open a slider, or close it when the same one is tapped
    // again, through the seekBarMode setter.
    override fun onItemClick(entity: ModeItem) {
        when (entity.mode) {
            0 ->
                replaceWithStickerSelection()
            1 -> {
                onTintColorClicked()
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            2 -> {
                onInkColorClicked()
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            3 -> {
                flip(false)
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            4 -> {
                flip(true)
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            5 -> rotateSprite()
            6 -> {
                attachLayer()
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            7 -> removeLayer()
            8 -> redoLocalState()
            9 -> undoLocalState()
            10 -> seekBarMode = StickerOptionsSeekBarMode.CONTRAST
            11 -> seekBarMode = StickerOptionsSeekBarMode.SATURATION
            12 -> seekBarMode = StickerOptionsSeekBarMode.BRIGHTNESS
            13 -> seekBarMode = StickerOptionsSeekBarMode.OPACITY
            14 -> {
                pushStickerSelection()
                seekBarMode = StickerOptionsSeekBarMode.NONE
            }
            15 -> {
                // Closes the slider before the toggle, so the slider state is reset even when no
                // layer is selected.
                seekBarMode = StickerOptionsSeekBarMode.NONE
                onRemoveBackgroundClicked()
            }
            16 -> openSpriteDuration()
        }
    }

    // The mode 6 item, which triggers attachLayer, is enabled only while the selected layer is not
    // already on top.
    open fun updateLockQuickOption() {
        if (!::quickOptionList.isInitialized) return
        quickOptionList.forEach { modeItem ->
            val toggleOption = modeItem as? ToggleOption
            if (toggleOption != null) {
                if (6 == toggleOption.mode) {
                    toggleOption.setEnabled(!layerListSettings.isOnTop(layerListSettings.getSelected()))
                }
                quickListAdapter.invalidateItem(toggleOption)
            }
        }
    }

    protected open fun openSpriteDuration() {
        // Saves before pushing the tool, so edits made so far land in history ahead of the new
        // tool's changes.
        saveLocalState()
        toolMenu().pushToolById("imgly_tool_sprite_duration")
    }

    open fun onInkColorClicked() {
        openInkColorTool()
    }

    open fun onTintColorClicked() {
        openTintColorTool()
    }

    open fun openTintColorTool() {
        toolMenu().pushToolById("imgly_tool_sticker_tint_color")
    }

    open fun openInkColorTool() {
        toolMenu().pushToolById("imgly_tool_sticker_ink_color")
    }

    open fun replaceWithStickerSelection() {
        // Replaces this panel in the tool stack, unlike pushStickerSelection, which stacks the
        // selection tool on top.
        toolMenu().replaceCurrentToolById("imgly_tool_sticker_selection")
    }

    open fun pushStickerSelection() {
        toolMenu().pushToolById("imgly_tool_sticker_selection")
    }

    open fun onMenuStateChanged(menuState: UiStateMenu) {
        // Saves only when the active panel's class is exactly this runtime class, so a subclass
        // compares against itself.
        if (menuState.currentPanelData.panelClass == javaClass) {
            saveLocalState()
        }
    }

    open fun applyOpacity(value: Float) {
        stickerLayerSettings?.opacity = value
    }

    open fun applyBrightness(value: Float) {
        stickerLayerSettings?.brightness = value
    }

    open fun applyContrast(value: Float) {
        stickerLayerSettings?.contrast = value
    }

    open fun applySaturation(value: Float) {
        stickerLayerSettings?.saturation = value
    }

    open fun rotateSprite() {
        // Passes the negated image rotation. Example: an image transform rotation of 90 gives the
        // sticker -90.
        stickerLayerSettings?.setRotationLegacy(-stateHandler[TransformSettings::class.java].rotation)
        saveLocalState()
    }

    open fun onRemoveBackgroundClicked() {
        stickerLayerSettings?.let {
            it.toggleRemoveBackground()
            saveLocalState()
        }
    }

    // Unlike the same loop in setupOptionList, this one invalidates each changed item so the
    // adapter redraws its color swatch.
    open fun updateIndexedBitmapItems() {
        if (!::optionList.isInitialized || stickerLayerSettings == null) {
            return
        }
        optionList.forEach { modeItem ->
            val indexedBitmapItem = modeItem as? IndexedBitmapItem
            if (indexedBitmapItem != null) {
                if (1 == indexedBitmapItem.mode) {
                    indexedBitmapItem.setIndex(solidColorIndex())
                    listAdapter.invalidateItem(indexedBitmapItem)
                } else if (2 == indexedBitmapItem.mode) {
                    indexedBitmapItem.setIndex(colorizeColorIndex())
                    listAdapter.invalidateItem(indexedBitmapItem)
                }
            }
        }
    }

    // Modes 14, 13 and 16 are always allowed, and mode 15 is allowed only for temporary assets;
    // the option mode adds more. Example: a non-temporary COLORIZED_STICKER gives {14, 13, 16, 2},
    // while ADJUSTMENT_OPTIONS adds 12, 10 and 11.
    protected open fun setupOptionList(config: ImageStickerAsset) {
        val availableOptionsList = ArrayList<Int>()

        availableOptionsList.add(14)
        availableOptionsList.add(13)
        availableOptionsList.add(16)
        if (config.isTemporary) {
            availableOptionsList.add(15)
        }

        when (config.optionMode) {
            ImageStickerAsset.OPTION_MODE.SOLID_STICKER -> {
                availableOptionsList.add(1)
            }
            ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER -> {
                availableOptionsList.add(2)
            }
            ImageStickerAsset.OPTION_MODE.NO_OPTIONS -> {
            }
            ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS -> {
                availableOptionsList.add(12)
                availableOptionsList.add(10)
                availableOptionsList.add(11)
            }
            else -> throw RuntimeException("Not supported option mode")
        }

        // Resetting the source and then the filter makes the list reflect the current asset rather
        // than the previously selected one.
        optionList.setSource(uiConfigSticker.optionList)
        optionList.setFilter(OptionFilter(availableOptionsList, this))

        optionList.forEach { modeItem ->
            val indexedBitmapItem = modeItem as? IndexedBitmapItem
            if (indexedBitmapItem != null) {
                if (1 == indexedBitmapItem.mode) {
                    indexedBitmapItem.setIndex(solidColorIndex())
                } else if (2 == indexedBitmapItem.mode) {
                    indexedBitmapItem.setIndex(colorizeColorIndex())
                }
            }
        }
    }

    // Computes the target value for the mode, then animates the range, the value and the slide in
    // or out together. NONE hides the slider by fading it and moving it down by its own height.
    open fun updateSeekBar() {
        if (!::optionList.isInitialized) return

        val visibility = seekBarMode !== StickerOptionsSeekBarMode.NONE
        val value: Float = when (seekBarMode) {
            // Positive contrast is shown at half scale on the slider
            StickerOptionsSeekBarMode.CONTRAST -> {
                val contrastValue = contrastValue()
                // The slider shows positive contrast at half scale. Example: a contrast of 1.5 is
                // shown as 0.75, and onSeekValueChanged doubles it back, so 0.75 is written as
                // 1.5. Negative values pass through unchanged.
                if (contrastValue > 0f) contrastValue / 2f else contrastValue
            }
            StickerOptionsSeekBarMode.BRIGHTNESS -> brightnessValue()
            StickerOptionsSeekBarMode.SATURATION -> saturationValue()
            StickerOptionsSeekBarMode.OPACITY -> opacityValue()
            StickerOptionsSeekBarMode.NONE -> 0f
        }

        // Cancelling first leaves the properties where the old animation stopped, so the new one
        // starts from those current values.
        currentAnimator?.cancel()
        currentAnimator = null
        val animator = AnimatorSet()
        // The quick option row moves with the slider by the same translation.
        animator.playTogether(
                ObjectAnimator.ofFloat(seekBar, "min", seekBar.min, seekBarMode.min),
                ObjectAnimator.ofFloat(seekBar, "max", seekBar.max, seekBarMode.max),
                ObjectAnimator.ofFloat(seekBar, "value", seekBar.value, value),
                ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, if (visibility) 1f else 0f),
                ObjectAnimator.ofFloat(seekBar, "translationY", seekBar.translationY, if (visibility) 0f else seekBar.height.toFloat()),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", seekBar.translationY, if (visibility) 0f else seekBar.height.toFloat()))
        animator.addListener(object : Animator.AnimatorListener {
            var cancelled: Boolean = false
            override fun onAnimationStart(animation: Animator) {
                // Made visible at the start so a fade-in can be seen even when the slider was
                // INVISIBLE.
                seekBar.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                // A cancelled animation must not hide the slider, because the animation that
                // replaced it may be showing it.
                if (!cancelled) {
                    seekBar.visibility = if (seekBar.alpha == 0f) View.INVISIBLE else View.VISIBLE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
        animator.duration = 300L
        currentAnimator = animator
        animator.start()
    }

    open fun attachLayer() {
        stickerLayerSettings?.let {
            layerListSettings.bringToFront(it)
            saveLocalState()
        }
    }

    open fun updateVisibility(menuState: UiStateMenu) {
        if (!::quickOptionListView.isInitialized) return

        // Hidden whenever another tool panel is on top of this one.
        quickOptionListView.visibility = if (menuState.currentToolPanel === this)
            View.VISIBLE
        else
            View.INVISIBLE
    }

    open fun flip(vertical: Boolean) {
        stickerLayerSettings?.let {
            if (vertical) {
                it.flipVertical()
            } else {
                it.flipHorizontal()
            }
        }
        // Saves even when no layer is selected, because the save lies outside the let block.
        saveLocalState()
    }

    open fun removeLayer() {
        stickerLayerSettings?.let {
            layerListSettings.removeLayer(it)
            // Removal ends the panel's editing session with saveEndState instead of a local save.
            saveEndState()
        }
    }

    override fun onSeekStopped(bar: SeekSlider, value: Float) {
        // Each drag is stored in history once, on release, rather than for every value change.
        saveLocalState()
    }

    override fun onSeekValueChanged(bar: SeekSlider, value: Float) {
        when (seekBarMode) {
            StickerOptionsSeekBarMode.BRIGHTNESS -> applyBrightness(value)
            // Undoes the half-scale display of positive contrast from updateSeekBar.
            StickerOptionsSeekBarMode.CONTRAST -> applyContrast(if (value > 0f) value * 2 else value)
            StickerOptionsSeekBarMode.SATURATION -> applySaturation(value)
            StickerOptionsSeekBarMode.OPACITY -> applyOpacity(value)
            StickerOptionsSeekBarMode.NONE -> {
            }
        }
    }

    // The lists and adapters must exist before the final refresh, because refresh assigns
    // seekBarMode, which uses listAdapter, and calls setupOptionList, which uses optionList.
    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        seekBar = panelView.findViewById<SeekSlider>(StickerIds.stickerId5)!!
        optionsListView = panelView.findViewById<HorizontalListView>(PanelIds.optionList)!!
        optionsListView.setAnimated(false)
        quickOptionListView = panelView.findViewById<HorizontalListView>(StickerIds.stickerId4)!!
        seekBar.setOnSeekBarChangeListener(this)
        // Starts hidden and lowered, matching the NONE state that refresh then assigns.
        seekBar.setMinMax(-1f, 1f)
        seekBar.alpha = 0f
        seekBar.value = 0f
        seekBar.translationY = seekBar.height.toFloat()
        quickOptionListView.translationY = seekBar.height.toFloat()
        listAdapter = DataSourceListAdapter()

        optionList = createOptionList()
        listAdapter.setOnItemClickListener(this)
        listAdapter.setData(optionList)
        optionsListView.setAdapter(listAdapter)

        quickListAdapter = DataSourceListAdapter()

        quickOptionList = createQuickOptionList()

        quickListAdapter.setData(quickOptionList)
        quickListAdapter.setOnItemClickListener(this)
        quickOptionListView.setAdapter(quickListAdapter)

        refresh()
    }

    protected open fun createOptionList(): FilteredDataSourceList<ModeItem> {
        val filteredDataSourceList = FilteredDataSourceList<ModeItem>()
        filteredDataSourceList.setSource(uiConfigSticker.optionList)
        return filteredDataSourceList
    }

    protected open fun createQuickOptionList(): ArrayList<ModeItem> {
        return uiConfigSticker.quickOptionList
    }

    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        // Deactivates the layer before the base class handles detaching.
        stickerLayerSettings?.setActive(false)
        return super.onBeforeDetach(panelView, revertChanges)
    }

    override fun onDetached() {
        // Drops the layer reference so later update calls act on nothing until refresh runs again.
        stickerLayerSettings = null
    }

    // Fades the whole panel out while sliding it down by the height of the option list.
    override fun createExitAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat()))
        animatorSet.addListener(LayerTypeRestorer(panelView))
        animatorSet.duration = 300L

        return animatorSet
    }

    // The quick option row ends offset by the slider height, which is the lowered position
    // updateSeekBar uses while the slider is hidden.
    override fun createShowAnimator(panelView: View): Animator {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
                ObjectAnimator.ofFloat(quickOptionListView, "translationY", (quickOptionListView.height / 2f), seekBar.height.toFloat()))
        animatorSet.addListener(LayerTypeRestorer(optionsListView, quickOptionListView))
        animatorSet.duration = 300L

        return animatorSet
    }

    open fun brightnessValue(): Float {
        // Falls back to POSITIVE_INFINITY when no sticker layer is selected, as do the contrast,
        // opacity and saturation getters.
        return stickerLayerSettings?.brightness ?: Float.POSITIVE_INFINITY
    }

    open fun contrastValue(): Float {
        return stickerLayerSettings?.contrast ?: Float.POSITIVE_INFINITY
    }

    override fun refresh() {
        // The layer must be resolved first, because the availability check and selectedAsset both
        // read it.
        stickerLayerSettings = findStickerLayerSettings()

        // True only for a temporary asset whose layer reports support YES. Example: a temporary
        // asset with support NO gives false, so the filter hides mode 15.
        backgroundRemovalAvailable = selectedAsset()?.isTemporary == true
                && stickerLayerSettings?.backgroundRemovalSupport == StickerBackgroundRemovalSupport.YES

        selectedAsset()?.let { setupOptionList(it) }
        // Closes the slider, which also animates it out and clears the list selection.
        seekBarMode = StickerOptionsSeekBarMode.NONE
    }

    open fun selectedAsset(): ImageStickerAsset? {
        return stickerLayerSettings?.selectedAsset
    }

    open fun colorizeColorIndex(): Int {
        // Returns -1 when no sticker layer is selected, as solidColorIndex also does.
        return stickerLayerSettings?.getColorizeColorLegacy() ?: -1
    }

    protected open fun toolMenu(): UiStateMenu {
        return stateHandler.getStateModel(UiStateMenu::class.java)!!
    }

    open fun opacityValue(): Float {
        return stickerLayerSettings?.opacity ?: Float.POSITIVE_INFINITY
    }

    open fun saturationValue(): Float {
        return stickerLayerSettings?.saturation ?: Float.POSITIVE_INFINITY
    }

    open fun solidColorIndex(): Int {
        return stickerLayerSettings?.getSolidColorLegacy() ?: -1
    }

    override fun getLayoutResource(): Int {
        return LAYOUT_RESOURCE_ID
    }

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        // Only LayerListSettings is recorded in this panel's history, so undo and redo cover the
        // layer list state.
        return arrayOf(LayerListSettings::class.java)
    }

    // Only the definite support values YES and NO change the flag; any other value leaves it as it
    // is. Example: support YES while the flag is false sets it to true and re-runs the filter so
    // mode 15 appears.
    open fun refreshBackgroundRemovalFilter() {
        if (!::optionList.isInitialized) return
        val shouldShowTempStickerOption = stickerLayerSettings?.backgroundRemovalSupport == StickerBackgroundRemovalSupport.YES
        val shouldHideTempStickerOption = stickerLayerSettings?.backgroundRemovalSupport == StickerBackgroundRemovalSupport.NO
        val optionFiltered = backgroundRemovalAvailable
        // Toggle only when the known support state disagrees with the current filter
        if ((shouldShowTempStickerOption && !optionFiltered) || (shouldHideTempStickerOption && optionFiltered)) {
            backgroundRemovalAvailable = !backgroundRemovalAvailable
            // Forces the wrapper list to re-apply OptionFilter against the new flag.
            optionList.invalidateWrapperList()
        }
    }

    companion object {

        @LayoutRes
        private val LAYOUT_RESOURCE_ID = StickerLayouts.stickerLayout5
    }
}
