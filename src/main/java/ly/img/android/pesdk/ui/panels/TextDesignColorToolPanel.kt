/*
 * A colour panel that writes each picked colour into UiStateTextDesign, as the colour for new text
 * designs, and into the selected text design layer if there is one. Reads prefer the layer's
 * colour.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep

import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign
import ly.img.android.pesdk.ui.panels.item.ColorItem

/**
 * Colour panel of the selected text design layer; the colour is also kept for new text designs.
 */
open class TextDesignColorToolPanel @Keep constructor(stateHandler: StateHandler) :
  ColorOptionToolPanel(stateHandler) {

  private val layerListSettings = stateHandler[LayerListSettings::class.java]
  private val uiConfigTextDesign = stateHandler[UiConfigTextDesign::class.java]
  private val uiStateTextDesign = stateHandler[UiStateTextDesign::class.java]

  /**
   * Looked up on every access, so it follows selection changes without caching. It is null when
   * nothing is selected or the selection is another layer type.
   */
  private val textDesignLayerSettings: TextDesignLayerSettings?
    get() = layerListSettings.getSelected() as? TextDesignLayerSettings

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

  override fun setColor(color: Int) {
    // UiStateTextDesign keeps the colour for new text designs under fontSize.
    uiStateTextDesign.setFontSize(color)
    // The stored colour is set first, so a pick made with no layer selected still applies to the
    // next new design.
    textDesignLayerSettings?.color = color
  }

  /**
   * Falls back to the stored colour when no text design layer is selected, so the panel shows what
   * a new design would get.
   */
  override fun getColor(): Int = textDesignLayerSettings?.color ?: uiStateTextDesign.fontSize

  override fun getColorList(): ArrayList<ColorItem> = uiConfigTextDesign.colorList
}
