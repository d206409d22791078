package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.Keep

import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.text_design.layout.TextDesign
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign
import ly.img.android.pesdk.ui.text_design.TextDesignIds
import ly.img.android.pesdk.ui.text_design.TextDesignLayouts
import ly.img.android.pesdk.utils.LayerTypeRestorer

/**
 * TextDesignToolPanel:
 * The text of a text design is entered with this panel. Leaving it adds a text design layer with
 * the design and colour kept in UiStateTextDesign (at first the first design of
 * UiConfigTextDesign.textDesignList); the new layer is selected, which opens its options. For a
 * selected text design layer the text is changed instead, and blank text removes the layer.
 */
open class TextDesignToolPanel @Keep constructor(stateHandler: StateHandler) :
  AbstractToolPanel(stateHandler), TextView.OnEditorActionListener {

  private val layerListSettings = stateHandler[LayerListSettings::class.java]
  private val assetConfig = stateHandler[AssetConfig::class.java]
  private val uiStateTextDesign = stateHandler[UiStateTextDesign::class.java]

  private var textInputField: EditText? = null

  /**
   * The selected layer, if it is a text design layer.
   */
  private val textDesignLayerSettings: TextDesignLayerSettings?
    get() = layerListSettings.getSelected() as? TextDesignLayerSettings

  override fun getLayoutResource(): Int = TextDesignLayouts.textDesignLayout2

  override fun getHistorySettings(): Array<Class<out Settings<*>>> = arrayOf(LayerListSettings::class.java)

  override fun onAttached(context: Context, panelView: View) {
    super.onAttached(context, panelView)
    textInputField = panelView.findViewById<EditText>(TextDesignIds.textInputField)?.apply {
      setText(textDesignLayerSettings?.text ?: "")
      setSelection(text.length)
      setOnEditorActionListener(this@TextDesignToolPanel)
    }
  }

  override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
    val delay = super.onBeforeDetach(panelView, revertChanges)
    toggleKeyboard(false)
    // The text is applied only when the tool is left without reverting; it is trimmed, so blank
    // input removes the layer.
    if (!revertChanges) {
      textInputField?.let { applyText(it.text.toString().trim()) }
    }
    return delay
  }

  override fun onDetached() {
    textInputField = null
  }

  open fun applyText(text: String) {
    val layer = textDesignLayerSettings
    if (text.isEmpty()) {
      layer?.let { layerListSettings.removeLayer(it) }
    } else if (layer != null) {
      layer.text = text
      // The text has no event of its own; the design is set again so the layer lays out the text.
      layer.setStickerConfig(layer.requireStickerConfig())
    } else {
      val design = assetConfig.requireConfig(TextDesign::class.java, uiStateTextDesign.fontName)
      val newLayer = stateHandler.createState(TextDesignLayerSettings::class.java, design)
      newLayer.text = text
      // UiStateTextDesign keeps the colour for new designs under fontSize (it defaults to the
      // config's defaultTextColor).
      newLayer.color = uiStateTextDesign.fontSize
      layerListSettings.addAndSelectLayer(newLayer)
    }
  }

  /**
   * Shows / hides the keyboard.
   */
  fun toggleKeyboard(enabled: Boolean) {
    val field = textInputField ?: return
    val imm = ApplicationHolder.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (enabled) {
      field.requestFocusFromTouch()
      imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    } else {
      imm.hideSoftInputFromWindow(field.windowToken, 0)
    }
  }

  /**
   * Every editor action leaves the tool.
   */
  override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    stateHandler[UiStateMenu::class.java].leaveCurrentTool(false)
    return true
  }

  override fun createShowAnimator(panelView: View): Animator {
    val animatorSet = AnimatorSet()
    animatorSet.playTogether(
      ObjectAnimator.ofFloat(panelView, "alpha", 0f, 1f),
      ObjectAnimator.ofFloat(panelView, "translationY", panelView.height.toFloat(), 0f))
    animatorSet.addListener(LayerTypeRestorer(panelView))
    animatorSet.addListener(object : android.animation.AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) = toggleKeyboard(true)
    })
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
