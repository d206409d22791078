/*
 * Lets the user edit the selected text layer through two horizontal button lists: a main option
 * list and a quick option list. onAttached caches the selected text layer and reads its alignment
 * and colors from its sticker config. It then presets the matching buttons, wires both adapters
 * and keeps references to the color and alignment items. Every click arrives in onItemClick, which
 * routes on the item's numeric mode either to another tool through the menu state or to an edit of
 * the cached layer. Most routes save local history state afterwards. onAttached must run before
 * any method that touches the lateinit views, adapters or quick list.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.AlignItem
import ly.img.android.pesdk.ui.panels.item.ColorOption2
import ly.img.android.pesdk.ui.panels.item.IdOptionItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text.TextIds
import ly.img.android.pesdk.ui.text.TextLayouts
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * TextOptionToolPanel:
 * The options of the text can be changed with this panel.
 */
open class TextOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler), DataSourceListAdapter.ItemClickListener<ModeItem> {
  private val layerListSettings: LayerListSettings = stateHandler.getSettings(LayerListSettings::class.java)
  private val uiConfigText: UiConfigText = stateHandler.getSettings(UiConfigText::class.java)
  private val uiStateText: UiStateText = stateHandler.getStateModel(UiStateText::class.java)

  /**
   * These lateinit fields are assigned only in onAttached, so calling refresh, the toggle updaters
   * or the animators before attaching throws UninitializedPropertyAccessException.
   */
  private lateinit var optionsListView: HorizontalListView
  private lateinit var quickOptionListView: HorizontalListView
  private lateinit var listAdapter: DataSourceListAdapter
  private lateinit var quickListAdapter: DataSourceListAdapter
  private lateinit var quickOptionList: ArrayList<ModeItem>

  /**
   * Item references found by mode in onAttached; they stay null when the configured list has no
   * such item or the cast fails, and every later update then skips that button.
   */
  private var alignmentOption: AlignItem? = null
  private var foregroundColorOption: ColorOption2? = null
  private var backgroundColorOption: ColorOption2? = null

  /**
   * The layer cached at attach and on refresh and cleared on detach; every edit acts on this
   * reference, not on whatever layer is selected at click time.
   */
  private var textLayerSettings: TextLayerSettings? = null

  /**
   * The selected layer, if it is a text layer.
   */
  private val currentTextLayerSettings: TextLayerSettings?
    get() = layerListSettings.getSelected() as? TextLayerSettings

  /**
   * Local copy of the layer's alignment that cycleAlignment steps from; the two color fields are
   * read by buildOptionList to preset swatches.
   */
  private var alignment: Paint.Align = Paint.Align.LEFT
  private var foregroundColor: Int = uiConfigText.defaultTextColor
  private var backgroundColor: Int = uiConfigText.defaultBackgroundColor

  protected open val menuState: UiStateMenu
    get() = stateHandler.getStateModel(UiStateMenu::class.java)

  protected override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    textLayerSettings = currentTextLayerSettings
    val textConfig = textLayerSettings?.stickerConfig
    // With no selected text layer the config is null, so the panel falls back to LEFT and the
    // configured default colors.
    alignment = textConfig?.align ?: Paint.Align.LEFT

    backgroundColor = textConfig?.backgroundColor ?: uiConfigText.defaultBackgroundColor
    foregroundColor = textConfig?.textColor ?: uiConfigText.defaultTextColor

    // buildOptionList reads alignment and both colors, so it must run after they are set above.
    val options = buildOptionList()
    for (item in options) {
      if (item !is IdOptionItem) {
        continue
      }
      // Mode 3 is foreground color, 4 background color and 5 alignment, the same codes onItemClick
      // dispatches on.
      when (item.mode) {
        3 -> foregroundColorOption = item as? ColorOption2
        4 -> backgroundColorOption = item as? ColorOption2
        5 -> alignmentOption = item as? AlignItem
      }
    }

    listAdapter = DataSourceListAdapter()
    listAdapter.setData(options)
    listAdapter.setOnItemClickListener(this)
    // The non-null assertion throws if the panel layout lacks this view id.
    optionsListView = panelView.findViewById<HorizontalListView>(PanelIds.optionList)!!
    optionsListView.setAdapter(listAdapter)

    quickOptionListView = panelView.findViewById<HorizontalListView>(TextIds.textId6)!!
    quickListAdapter = DataSourceListAdapter()
    quickOptionList = createQuickOptionList()

    quickListAdapter.setData(quickOptionList)
    quickListAdapter.setOnItemClickListener(this)
    quickOptionListView.setAdapter(quickListAdapter)
  }

  protected override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    // The cached layer is deactivated before the superclass finishes detaching.
    textLayerSettings?.setActive(false)
    return super.onBeforeDetach(panelView, revertChanges)
  }

  protected override fun onDetached() {
    textLayerSettings = null
  }

  protected override fun getLayoutResource(): Int = TextOptionToolPanel.layoutResource

  /**
   * Only LayerListSettings is tracked for this panel's history.
   */
  protected override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

  /**
   * Both lists fade in and slide up from one own height below their final position over 300 ms.
   */
  protected override fun createShowAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
        ObjectAnimator.ofFloat(optionsListView, "translationY", optionsListView.height.toFloat(), 0f),
        ObjectAnimator.ofFloat(quickOptionListView, "translationY", quickOptionListView.height.toFloat(), 0f))
    animatorSet.addListener(LayerTypeRestorer(optionsListView, quickOptionListView))
    animatorSet.setDuration(300)
    return animatorSet
  }

  /**
   * On exit the whole panel fades out and slides down by the option list's height.
   */
  protected override fun createExitAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(
        ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
        ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat()))
    animatorSet.addListener(LayerTypeRestorer(panelView))
    animatorSet.setDuration(300)
    return animatorSet
  }

  /**
   * Listener for clicks on the main option buttons.
   *
   *
   * Depending on the selected option, the corresponding action is triggered.
   *
   * @param entity The clicked entity from the adapter
   */
  override fun onItemClick(entity: ModeItem) {
    // Modes not listed here are ignored; 6 flips horizontally and 7 vertically.
    when (entity.mode) {
      0 -> closeTextOptions()
      1 -> openTextMenu()
      2 -> openFontMenu()
      3 -> openForegroundColorMenu()
      4 -> openBackgroundColorMenu()
      5 -> cycleAlignment()
      6 -> flipLayer(false)
      7 -> flipLayer(true)
      8 -> toggleLayerLock()
      9 -> commitLayerChange()
      10 -> mirrorTransform()
      11 -> undoLocalState()
      12 -> redoLocalState()
      13 -> openSpriteDurationMenu()
    }
  }

  /**
   * Deselects the layer and returns to the text tool.
   */
  protected open fun closeTextOptions() {
    // The local state is saved before the selection is cleared, so it still covers the selected
    // layer.
    saveLocalState()
    layerListSettings.setSelected(null)
    menuState.pushToolById("imgly_tool_text")
  }

  /**
   * Re-reads the selection, so a newly selected text layer replaces the cached one before the
   * buttons are re-synced.
   */
  override fun refresh() {
    textLayerSettings = currentTextLayerSettings
    syncOptionsFromSettings()
  }

  open fun updateUndoRedoToggles(historyState: HistoryState) {
    for (item in quickOptionList) {
      if (item is ToggleOption) {
        // Mode 12 is enabled while a redo step exists and mode 11 while an undo step exists; every
        // toggle is invalidated, even those with other modes.
        if (item.mode == 12 || item.mode == 11) {
          item.setEnabled(item.mode == 12 && historyState.hasRedoState(1)
              || item.mode == 11 && historyState.hasUndoState(1))
        }
        quickListAdapter.invalidateItem(item)
      }
    }
  }

  open fun refreshQuickToggles() {
    for (item in quickOptionList) {
      if (item is ToggleOption) {
        // Mode 8 dispatches to toggleLayerLock, which brings the layer to the front, so this
        // toggle turns off once that has happened.
        if (item.mode == 8) {
          // The to-front toggle stays enabled only while the selected layer is not on top.
          item.setEnabled(!layerListSettings.isOnTop(layerListSettings.getSelected()))
        }
        quickListAdapter.invalidateItem(item)
      }
    }
  }

  protected open fun openFontMenu() {
    saveLocalState()
    menuState.pushToolById("imgly_tool_text_font")
  }

  protected open fun openForegroundColorMenu() {
    saveLocalState()
    menuState.pushToolById("imgly_tool_text_foreground_color")
  }

  protected open fun openBackgroundColorMenu() {
    saveLocalState()
    menuState.pushToolById("imgly_tool_text_background_color")
  }

  /**
   * Unlike the other menu openers, this one pushes the text tool without saving local state first.
   */
  protected open fun openTextMenu() {
    menuState.pushToolById("imgly_tool_text")
  }

  protected open fun openSpriteDurationMenu() {
    saveLocalState()
    menuState.pushToolById("imgly_tool_sprite_duration")
  }

  open fun onMenuStateChanged(menuState: UiStateMenu) {
    // The state is saved only when the current panel's class equals this instance's runtime class,
    // so a subclass compares against its own class.
    if (menuState.currentPanelData.panelClass == javaClass) {
      saveLocalState()
    }
  }

  open fun flipLayer(vertical: Boolean) {
    if (vertical) {
      textLayerSettings?.flipVertical()
    } else {
      textLayerSettings?.flipHorizontal()
    }
    saveLocalState()
  }

  open fun updateListVisibility(menuState: UiStateMenu) {
    // Identity comparison: the quick list shows only while this exact panel is the current tool
    // panel; INVISIBLE keeps its layout space.
    quickOptionListView.visibility = if (menuState.currentToolPanel === this) View.VISIBLE else View.INVISIBLE
  }

  /**
   * Returns the list of quick option buttons.
   */
  protected open fun createQuickOptionList(): ArrayList<ModeItem> = uiConfigText.quickOptionsList

  /**
   * Builds the list of option buttons, preset with the current alignment and colors.
   */
  protected open fun buildOptionList(): ArrayList<ModeItem> {
    // The configured items are changed in place and the same list is returned.
    val modeList = uiConfigText.optionList
    for (item in modeList) {
      when (item.mode) {
        5 -> (item as? AlignItem)?.setAlign(alignment)
        3 -> (item as? ColorOption2)?.setColor(foregroundColor)
        4 -> (item as? ColorOption2)?.setColor(backgroundColor)
      }
    }
    return modeList
  }

  /**
   * Cycles through the available alignment options (left, center, right).
   */
  protected open fun cycleAlignment() {
    // Exhaustive over the three Paint.Align values, for example RIGHT wraps to LEFT.
    val newAlignment = when (alignment) {
      Paint.Align.LEFT -> Paint.Align.CENTER
      Paint.Align.CENTER -> Paint.Align.RIGHT
      Paint.Align.RIGHT -> Paint.Align.LEFT
    }
    alignment = newAlignment
    alignmentOption?.let {
      it.setAlign(newAlignment)
      listAdapter.invalidateItem(it)
    }
    // The new alignment goes to the layer first, then to the shared text UI state.
    applyAlignment(alignment)
    uiStateText.setAlignment(alignment)
  }

  /**
   * Applies the given alignment to the active text layer.
   */
  open fun applyAlignment(alignment: Paint.Align) {
    textLayerSettings?.stickerConfig?.setAlign(alignment)
    textLayerSettings?.notifyConfigChanged()
  }

  /**
   * Updates option button states (color swatches, alignment) based on the current layer settings.
   */
  open fun syncOptionsFromSettings() {
    // Without a cached text layer nothing is synced and the buttons keep their previous values.
    val textConfig = textLayerSettings?.stickerConfig ?: return
    alignment = textConfig.align
    foregroundColorOption?.let {
      it.setColor(textConfig.textColor)
      listAdapter.invalidateItem(it)
    }
    backgroundColorOption?.let {
      it.setColor(textConfig.backgroundColor)
      listAdapter.invalidateItem(it)
    }
    alignmentOption?.let {
      it.setAlign(textConfig.align)
      listAdapter.invalidateItem(it)
    }
  }

  /**
   * Brings the active text layer to the front and saves the state.
   */
  open fun toggleLayerLock() {
    // Does nothing when no text layer is cached; otherwise the layer is moved to the front of the
    // layer list.
    textLayerSettings?.let {
      layerListSettings.bringToFront(it)
      saveLocalState()
    }
  }

  /**
   * Rotates the active text layer against the current transform rotation.
   */
  open fun mirrorTransform() {
    // The layer's rotation is set to the negated image transform rotation, for example a transform
    // rotation of 90 gives the layer -90.
    textLayerSettings?.setRotationLegacy(-stateHandler.getSettings(TransformSettings::class.java).rotation)
    saveLocalState()
  }

  /**
   * Removes the active text layer and saves the end state.
   */
  open fun commitLayerChange() {
    textLayerSettings?.let {
      // Without a cached text layer, nothing is removed and no end state is saved.
      layerListSettings.removeLayer(it)
      saveEndState()
    }
  }

  /**
   * Saves the end state and opens the text tool, if the panel is attached.
   */
  open fun onMenuClosed() {
    // When the panel is detached, closing the menu neither saves nor opens the text tool.
    if (isAttached()) {
      saveEndState()
      openTextMenu()
    }
  }

  companion object {
    private val layoutResource = TextLayouts.textLayout5
  }
}
