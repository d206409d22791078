/*
 * Adds a row of quick options, acting on the selected text design layer, above the inherited text
 * design list. onAttached fills the row from the config's quick option list and sends clicks to
 * QuickOptionClickListener. The listener picks an action by item mode: invert, bring to front,
 * delete, undo, redo, or swap in the legacy text tool. onHistoryChanged and onLayerListChanged
 * enable or disable the undo, redo and to-front items, and onToolStackChanged shows the row only
 * while this panel is the top tool. All of these work on quickOptionList in place and then
 * invalidate the changed items in the adapter.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.text_design.TextDesignLayouts
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * LegacyTextDesignOptionToolPanel:
 * The legacy options of the selected text design layer: the design list of
 * [TextDesignLayoutToolPanel] and, above it, the quick options of UiConfigTextDesign (0 invert,
 * 1 to front, 2 delete, 3 undo, 4 redo, 5 edit the text).
 */
open class LegacyTextDesignOptionToolPanel @Keep constructor(stateHandler: StateHandler) :
  TextDesignLayoutToolPanel(stateHandler) {

  private val layerListSettings = stateHandler[LayerListSettings::class.java]
  private val uiStateMenu = stateHandler[UiStateMenu::class.java]

  private var quickOptionListView: HorizontalListView? = null
  private var quickOptionAdapter: DataSourceListAdapter? = null
  /**
   * Starts empty, so the history and layer-list handlers loop over nothing until onAttached
   * assigns the config's list.
   */
  private var quickOptionList: ArrayList<ModeItem> = arrayListOf()

  override fun getLayoutResource(): Int = TextDesignLayouts.textDesignLegacyPanel

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    quickOptionList = uiConfigTextDesign.quickOptionList
    // Invert items get their alternate look when the selected layer is already inverted. With no
    // text design layer selected, they show the normal look.
    quickOptionList.filterIsInstance<TextDesignItem>().forEach {
      it.isUseAlternate = textDesignLayerSettings?.isInverted ?: false
    }
    quickOptionListView = panelView.findViewById(TextDesignIds.quickOptionListView)
    quickOptionAdapter = DataSourceListAdapter().apply {
      setData(quickOptionList)
      setOnItemClickListener(QuickOptionClickListener())
    }
    quickOptionListView?.adapter = quickOptionAdapter
  }

  override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    // Deactivates the selected text design layer, if there is one, before the base class detaches.
    // The base's returned delay is passed through unchanged.
    textDesignLayerSettings?.setActive(false)
    return super.onBeforeDetach(panelView, revertChanges)
  }

  inner class QuickOptionClickListener : DataSourceListAdapter.ItemClickListener<ModeItem> {
    override fun onItemClick(entity: ModeItem?) {
      // A null entity gives a null mode, which matches no branch, so nothing happens. Mode 0 casts
      // to TextDesignItem, so a mode-0 item of another type throws ClassCastException.
      when (entity?.mode) {
        0 -> toggleInvert(entity as TextDesignItem)
        1 -> textDesignLayerSettings?.let {
          layerListSettings.bringToFront(it)
          // Moving to the front records a local state, while removal in mode 2 calls saveEndState
          // instead.
          saveLocalState()
        }
        2 -> textDesignLayerSettings?.let {
          layerListSettings.removeLayer(it)
          saveEndState()
        }
        3 -> undoLocalState()
        4 -> redoLocalState()
        // Mode 5 replaces this panel with the legacy text tool, while onLayerDoubleTapped pushes
        // that tool on top.
        5 -> uiStateMenu.replaceCurrentToolById("imgly_tool_text_design_legacy")
      }
    }
  }

  /**
   * Flips the layer's flag, then reads it back for the item's look. With no layer selected nothing
   * flips and the item falls back to the normal look. Only that item is redrawn.
   */
  fun toggleInvert(optionItem: TextDesignItem) {
    textDesignLayerSettings?.let { it.setInverted(!it.isInverted) }
    optionItem.isUseAlternate = textDesignLayerSettings?.isInverted ?: false
    quickOptionAdapter?.invalidateItem(optionItem)
  }

  /**
   * A touch on the layer that ends while this panel is on top saves the local state.
   */
  fun onLayerTouchEnd(menuState: UiStateMenu) {
    // Compares with the runtime class, so a subclass instance is matched against its own class.
    if (menuState.currentPanelData.panelClass == javaClass) {
      saveLocalState()
    }
  }

  /**
   * The quick options are shown only while this panel is the top tool.
   */
  fun onToolStackChanged(menuState: UiStateMenu) {
    // INVISIBLE rather than GONE keeps the row's layout space while another tool is on top.
    quickOptionListView?.visibility =
      if (menuState.currentToolPanel === this) View.VISIBLE else View.INVISIBLE
  }

  /**
   * A double tap on the layer ends this panel and opens the text of the design.
   */
  fun onLayerDoubleTapped() {
    // Taps arriving after the panel has detached are ignored, so no tool is pushed.
    if (isAttached()) {
      saveEndState()
      uiStateMenu.pushToolById("imgly_tool_text_design_legacy")
    }
  }

  fun onHistoryChanged(historyState: HistoryState) {
    quickOptionList.forEach { item ->
      if (item is ToggleOption) {
        // Only modes 3 and 4 get a new enabled state, but every ToggleOption is invalidated.
        // Example: if hasUndoState(1) is true and hasRedoState(1) is false, undo (3) is enabled
        // and redo (4) is disabled.
        if (item.mode == 3 || item.mode == 4) {
          item.setEnabled((item.mode == 4 && historyState.hasRedoState(1)) ||
            (item.mode == 3 && historyState.hasUndoState(1)))
        }
        quickOptionAdapter?.invalidateItem(item)
      }
    }
  }

  fun onLayerListChanged() {
    quickOptionList.forEach { item ->
      if (item is ToggleOption) {
        if (item.mode == 1) {
          // The to-front item is disabled while isOnTop reports the selected layer as topmost.
          item.setEnabled(!layerListSettings.isOnTop(layerListSettings.getSelected()))
        }
        quickOptionAdapter?.invalidateItem(item)
      }
    }
  }
}
