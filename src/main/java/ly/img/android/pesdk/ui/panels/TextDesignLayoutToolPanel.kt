/*
 * Shows the configured text designs in a horizontal list. A tapped design goes to the selected
 * text design layer, and its id is stored in UiStateTextDesign for new layers. onAttached builds
 * the adapter with this panel as click listener, then marks the current design through
 * setSelection. The show and exit animators fade the panel and slide it by its own height over 300
 * ms. LegacyTextDesignOptionToolPanel extends this class and shares textDesignLayerSettings and
 * uiConfigTextDesign.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign
import ly.img.android.pesdk.ui.panels.item.TextDesignListItem
import ly.img.android.pesdk.ui.text_design.TextDesignLayouts
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * TextDesignLayoutToolPanel:
 * Lists the designs of UiConfigTextDesign.textDesignList; a click gives the selected text design
 * layer that design and keeps it for new text designs.
 */
open class TextDesignLayoutToolPanel @Keep constructor(stateHandler: StateHandler) :
  AbstractToolPanel(stateHandler), DataSourceListAdapter.ItemClickListener<TextDesignListItem> {

  private val layerListSettings = stateHandler[LayerListSettings::class.java]
  private val assetConfig = stateHandler[AssetConfig::class.java]
  /**
   * Protected so the legacy option panel can read its quick option list from the same config.
   */
  protected val uiConfigTextDesign = stateHandler[UiConfigTextDesign::class.java]
  private val uiStateTextDesign = stateHandler[UiStateTextDesign::class.java]

  private var listView: HorizontalListView? = null
  private var listAdapter: DataSourceListAdapter? = null

  /**
   * The selected layer, if it is a text design layer.
   */
  protected val textDesignLayerSettings: TextDesignLayerSettings?
    get() = layerListSettings.getSelected() as? TextDesignLayerSettings

  override fun getLayoutResource(): Int = TextDesignLayouts.textDesignLayoutPanel

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    listView = panelView.findViewById(PanelIds.optionList)
    listAdapter = DataSourceListAdapter().apply {
      setData(uiConfigTextDesign.textDesignList)
      setOnItemClickListener(this@TextDesignLayoutToolPanel)
    }
    listView?.adapter = listAdapter
    // Must run after the adapter is assigned, since setSelection marks the item on listAdapter and
    // scrolls listView.
    setSelection()
  }

  /**
   * The empty override means the base class's onDetached never runs, so listView and listAdapter
   * keep their values after detach.
   */
  override fun onDetached() {
  }

  /**
   * Marks the design of the selected layer (or, without one, the design kept for new layers).
   */
  fun setSelection() {
    // Example: with a text design layer selected, its design's id is used. Otherwise the id comes
    // from fontName, which holds the design id for new text designs.
    val id = textDesignLayerSettings?.requireStickerConfig()?.id ?: uiStateTextDesign.fontName
    // An id missing from the list gives null. That null is passed to setSelection, and the scroll
    // is skipped.
    val item = uiConfigTextDesign.textDesignList.findById(id)
    listAdapter?.setSelection(item)
    item?.let { listView?.scrollItemToVisibleArea(it) }
  }

  override fun onItemClick(entity: TextDesignListItem) {
    // UiStateTextDesign keeps the design id for new text designs under fontName.
    uiStateTextDesign.setFontName(entity.id)
    // With no text design layer selected, the safe call skips its argument, so requireConfig is
    // not called and only the stored id changes.
    textDesignLayerSettings?.setStickerConfig(assetConfig.requireConfig(TextDesign::class.java, entity.id))
  }

  override fun createShowAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
    // Starts transparent and one panel height below its place, then rises to 0. The height is read
    // when the animator is built, so a view of height 0 only fades.
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
      ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f))
    animatorSet.addListener(LayerTypeRestorer(panelView))
    animatorSet.duration = 300
    return animatorSet
  }

  override fun createExitAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
      ObjectAnimator.ofFloat(panelView, "translationY", 0f, panelView.height.toFloat()))
    animatorSet.addListener(LayerTypeRestorer(panelView))
    animatorSet.duration = 300
    return animatorSet
  }
}
