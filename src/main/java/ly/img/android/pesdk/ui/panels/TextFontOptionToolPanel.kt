/*
 * Lists the font previews from UiConfigText in a horizontal list and, on a click, stores the font
 * id in UiStateText and sets that font on the selected text layer, if one is selected. onAttached
 * must run first: it finds the list view, builds the adapter with the panel as click listener and
 * marks the current font, taken from the selected text layer or else from the stored id. Both
 * animators fade the panel and slide it by its own height over 300 ms.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.text.TextLayouts
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * TextFontOptionToolPanel:
 * Lists the font previews of UiConfigText; a click gives the selected text layer that font and
 * keeps it for new texts.
 */
open class TextFontOptionToolPanel @Keep constructor(stateHandler: StateHandler) :
  AbstractToolPanel(stateHandler), DataSourceListAdapter.ItemClickListener<FontItem> {

  private val layerListSettings = stateHandler[LayerListSettings::class.java]
  private val assetConfig = stateHandler[AssetConfig::class.java]
  private val uiConfigText = stateHandler[UiConfigText::class.java]
  private val uiStateText = stateHandler[UiStateText::class.java]

  private var listView: HorizontalListView? = null
  private var listAdapter: DataSourceListAdapter? = null

  /**
   * Null when nothing is selected or the selection is not a text layer; it is read anew on each
   * use, so it follows the current selection.
   */
  private val textLayerSettings: TextLayerSettings?
    get() = layerListSettings.getSelected() as? TextLayerSettings

  override fun getLayoutResource(): Int = TextLayouts.textLayout3

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    listView = panelView.findViewById(PanelIds.optionList)
    listAdapter = DataSourceListAdapter().apply {
      setData(uiConfigText.fontPreviewList)
      setOnItemClickListener(this@TextFontOptionToolPanel)
    }
    listView?.adapter = listAdapter
    // UiStateText keeps the font id for new texts under text.
    val item = uiConfigText.fontPreviewList.findById(textLayerSettings?.stickerConfig?.font?.id ?: uiStateText.text)
    listAdapter?.setSelection(item)
    // Scrolls only when an item was found.
    item?.let { listView?.scrollItemToVisibleArea(it) }
  }

  override fun onDetached() {
  }

  override fun onItemClick(entity: FontItem) {
    // Stored first, so the choice reaches new texts even when no text layer is selected.
    uiStateText.setText(entity.id)
    textLayerSettings?.let {
      it.stickerConfig.setFont(assetConfig.requireConfig(ConfigItem::class.java, entity.id))
      // Reports the change after the font has been set on the layer's config.
      it.notifyConfigChanged()
    }
  }

  override fun createShowAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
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
