/*
 * Builds the option panel for a selected text-design layer, with a main option list and an
 * optional quick option list, and turns taps on their items into layer edits or pushes of other
 * tools. onAttached must run first: it reads both item lists from UiConfigTextDesign, binds them
 * to adapters that share one OptionClickListener, and captures the selected layer into
 * textDesignSettings. Each item's mode number picks its action in the listener. The public update
 * methods called from outside keep toggle items and the glow color item in line with layer order,
 * undo history and the current menu, invalidating single items rather than whole lists.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ColorItem2
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.text_design.TextDesignLayouts
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.DataSourceArrayList
import ly.img.android.pesdk.utils.LayerTypeRestorer

open class TextDesignOptionToolPanel @Keep constructor(
  stateHandler: StateHandler) :
  AbstractToolPanel(stateHandler) {

  /**
   * Source of the selected layer; layerSettings and refresh read the selection from here each time
   * they run.
   */
  private val layerListSettings = stateHandler[LayerListSettings::class.java]

  private val uiConfigTextDesign = stateHandler[UiConfigTextDesign::class.java]
  private val uiStateMenu = stateHandler[UiStateMenu::class]

  private lateinit var optionList: DataSourceArrayList<ModeItem>
  /**
   * Snapshot of the selected layer, taken in onAttached and replaced only in refresh when a
   * text-design layer is still selected; it can differ from layerSettings, which reads the live
   * selection.
   */
  private var textDesignSettings: TextDesignLayerSettings? = null

  private val layerSettings: TextDesignLayerSettings?
    get() = layerListSettings.getSelected() as? TextDesignLayerSettings

  /**
   * Fades the whole panel out while sliding it down by the option list's height, or by the panel's
   * own height when no option list view was found, over 300 ms.
   */
  override fun createExitAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()

    animatorSet.playTogether(ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
      ObjectAnimator.ofFloat(panelView, "translationY", 0f,
        optionListView?.height?.toFloat() ?: panelView.height.toFloat()))

    animatorSet.addListener(LayerTypeRestorer(panelView))
    animatorSet.duration = 300
    return animatorSet
  }

  /**
   * Marks LayerListSettings as the state whose history this panel records.
   */
  override fun getHistorySettings() = arrayOf(LayerListSettings::class.java)

  override fun getLayoutResource() = layoutResId

  private var optionListView: HorizontalListView? = null
  private var quickOptionListView: HorizontalListView? = null

  private var adapter: DataSourceListAdapter? = null

  private lateinit var quickOptionList: ArrayList<ModeItem>
  private var quickOptionAdapter: DataSourceListAdapter? = null

  /**
   * Each of the three tool openers records a local state before pushing its tool by id.
   */
  protected open fun openDurationMenu() {
    saveLocalState()
    uiStateMenu.pushToolById("imgly_tool_sprite_duration")
  }

  protected open fun createQuickOptionList(): ArrayList<ModeItem> {
    return uiConfigTextDesign.quickOptionList
  }

  protected open fun openColorMenu() {
    saveLocalState()
    uiStateMenu.pushToolById("imgly_tool_text_design_color")
  }

  protected open fun openLayoutMenu() {
    saveLocalState()
    uiStateMenu.pushToolById("imgly_tool_text_design_layout")
  }

  /**
   * Flips the inverted flag on the snapshot layer, then mirrors the new value into the tapped item
   * and redraws only that item. Example: isInverted true becomes false and isUseAlternate becomes
   * false. With no snapshot layer nothing flips and the item falls back to false.
   */
  fun toggleInvert(optionItem: TextDesignItem) {
    textDesignSettings?.setInverted(!(textDesignSettings?.isInverted ?: false))
    optionItem.isUseAlternate = textDesignSettings?.isInverted ?: false
    quickOptionAdapter?.invalidateItem(optionItem)
  }

  @SuppressLint("ObjectAnimatorBinding")
  override fun createShowAnimator(panelView: View): Animator {
    // Copied into locals so the null checks below smart-cast; the branches animate both lists,
    // either one alone, or nothing, giving an empty 300 ms set when neither view exists.
    val optionListView = this.optionListView
    val quickOptionListView = this.quickOptionListView
    val animatorSet = AnimatorSet()

    if (optionListView != null && quickOptionListView != null) {
      animatorSet.playTogether(ObjectAnimator.ofFloat(optionListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(optionListView, "translationY", optionListView.height.toFloat(), 0f),
        ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
      )
      animatorSet.addListener(LayerTypeRestorer(optionListView, quickOptionListView))
    } else if (optionListView != null) {
      animatorSet.playTogether(ObjectAnimator.ofFloat(optionListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(optionListView, "translationY", optionListView.height.toFloat(), 0f)
      )
      animatorSet.addListener(LayerTypeRestorer(optionListView))
    } else if (quickOptionListView != null) {
      animatorSet.playTogether(ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f)
      )
      animatorSet.addListener(LayerTypeRestorer(quickOptionListView))
    }

    animatorSet.duration = 300
    return animatorSet
  }

  /**
   * Order matters: optionList must be set before its adapter reads it, and textDesignSettings
   * before syncOptionStates and the item marking below use it.
   */
  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)

    optionList = uiConfigTextDesign.optionList
    optionListView = panelView.findViewById(PanelIds.optionListView)
    quickOptionListView = panelView.findViewById(TextDesignIds.quickOptionListView)
    adapter = DataSourceListAdapter().apply {
      setData(optionList)
      setOnItemClickListener(OptionClickListener())
    }

    textDesignSettings = layerListSettings.getSelected() as? TextDesignLayerSettings
    syncOptionStates()

    // The quick list, its adapter and quickOptionList are set up only when the layout holds the
    // quick option view; quickOptionList stays uninitialised otherwise.
    quickOptionListView?.also { quick ->
      quickOptionList = createQuickOptionList().also {
        quickOptionAdapter = DataSourceListAdapter().apply {
          setData(it)
          setOnItemClickListener(OptionClickListener())
        }
        quick.adapter = quickOptionAdapter
        // Starts every TextDesignItem in the quick list with the alternate look when the layer is
        // already inverted.
        it.filterIsInstance(TextDesignItem::class.java).forEach { item ->
          item.isUseAlternate = textDesignSettings?.isInverted ?: false
        }
      }
    }

    optionListView?.adapter = adapter

    // Keeps the last mode-6 item; if that item is not a ColorItem2, glowOption ends up null.
    optionList.filter { it.mode == 6 }.forEach {
      glowOption = it as? ColorItem2
    }
  }

  /**
   * Deactivates whatever layer is selected at that moment before the base class detaches the
   * panel.
   */
  override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    layerSettings?.setActive(false)
    return super.onBeforeDetach(panelView, revertChanges)
  }

  override fun onDetached() {
  }

  /**
   * Maps item modes to actions: 3 undo, 4 redo, 1 bring to front, 2 remove layer and save end
   * state, 5 show the text design tool, 6 color, 0 invert, 8 duration, 7 layout. A null entity or
   * any other mode does nothing.
   */
  inner class OptionClickListener : DataSourceListAdapter.ItemClickListener<ModeItem> {
    override fun onItemClick(entity: ModeItem?) {
      when (entity?.mode) {
        3 -> undoLocalState()
        4 -> redoLocalState()
        1 -> commitSettings()
        2 -> applyTextDesignEndState()
        5 -> showTextDesignMenu()
        6 -> openColorMenu()
        // Mode 0 must be a TextDesignItem; any other item with mode 0 throws
        // ClassCastException here.
        0 -> toggleInvert(entity as TextDesignItem)
        8 -> openDurationMenu()
        7 -> openLayoutMenu()
      }
    }
  }

  /**
   * Reads quickOptionList, so it relies on onAttached having built it. The front option is
   * disabled while the selected layer is already on top; every ToggleOption is redrawn even when
   * its state is unchanged.
   */
  fun updateToggleOptions() {
    quickOptionList.forEach { item ->
      if (item is ToggleOption) {
        // Mode 1 is the option that brings the layer to the front
        if (item.mode == 1) {
          item.setEnabled(!layerListSettings.isOnTop(layerListSettings.getSelected()))
        }
        quickOptionAdapter?.invalidateItem(item)
      }
    }
  }

  /**
   * Saves a local state only when the menu's current panel data names this exact class, not a
   * subclass.
   */
  fun onMenuChanged(menuState: UiStateMenu) {
    if (menuState.currentPanelData.panelClass == javaClass) {
      saveLocalState()
    }
  }

  /**
   * Does nothing unless the panel is attached; otherwise saves the end state and then pushes the
   * text design tool.
   */
  fun saveEndStateIfAttached() {
    if (isAttached()) {
      saveEndState()
      hideTextDesignMenu()
    }
  }

  protected fun hideTextDesignMenu() {
    uiStateMenu.pushToolById("imgly_tool_text_design")
  }

  /**
   * Leaves the old snapshot and option states untouched when the selection is not a text-design
   * layer.
   */
  override fun refresh() {
    if (layerListSettings.getSelected() is TextDesignLayerSettings) {
      textDesignSettings = layerListSettings.getSelected() as TextDesignLayerSettings
      syncOptionStates()
    }
  }

  /**
   * Removes the currently selected text-design layer and saves an end state; with no such
   * selection neither step runs.
   */
  fun applyTextDesignEndState() {
    layerSettings?.let {
      layerListSettings.removeLayer(it)
      saveEndState()
    }
  }

  /**
   * Example: with one undo step and no redo step, the mode-3 item is enabled and the mode-4 item
   * disabled.
   */
  fun updateOptionsFromHistory(historyState: HistoryState) {
    quickOptionList.forEach { item ->
      if (item is ToggleOption) {
        // Mode 3 is undo, mode 4 is redo
        if (item.mode == 4 || item.mode == 3) {
          item.setEnabled((item.mode == 4 && historyState.hasRedoState(1)) ||
            (item.mode == 3 && historyState.hasUndoState(1)))
        }
        quickOptionAdapter?.invalidateItem(item)
      }
    }
  }

  /**
   * Uses identity, so the quick list shows only while this very panel instance is the current tool
   * panel; INVISIBLE keeps its layout space.
   */
  fun updateQuickOptionVisibility(menuState: UiStateMenu) {
    quickOptionListView?.visibility =
      if (menuState.currentToolPanel === this) View.VISIBLE else View.INVISIBLE
  }

  /**
   * Replaces the current tool instead of pushing on top of it, unlike hideTextDesignMenu.
   */
  fun showTextDesignMenu() {
    uiStateMenu.replaceCurrentToolById("imgly_tool_text_design")
  }

  @Deprecated("Use bringToFront instead()", ReplaceWith("bringToFront()"))
  fun commitSettings() {
    commitCurrentLayer()
  }

  /**
   * Moves the selected text-design layer to the top of the layer list and records a local state;
   * does nothing without such a selection.
   */
  open fun commitCurrentLayer() {
    layerSettings?.let {
      layerListSettings.bringToFront(it)
      saveLocalState()
    }
  }

  private var glowOption: ColorItem2? = null

  /**
   * Copies the snapshot layer's color into the glow item and redraws it; needs both a snapshot
   * layer and a glow item, otherwise nothing happens.
   */
  fun syncOptionStates() {
    textDesignSettings?.let { layer ->
      glowOption?.let {
        it.setColor(layer.color)
        adapter?.invalidateItem(it)
      }
    }
  }

  companion object {
    /**
     * Shared by every instance and returned by getLayoutResource.
     */
    private val layoutResId = TextDesignLayouts.textDesignOptionPanel
  }
}
