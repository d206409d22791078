/*
 * Base class for color-picking panels that edit the selected text layer. Just before the panel
 * attaches, it saves the selected layer from the layer list if that layer is a text layer, and
 * subclasses read it through the getter. Detaching clears it again. Subclasses also get the text
 * UI config and UI state, and history is tracked on the layer list.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiStateText

abstract class TextColorToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    protected val textConfig = stateHandler[UiConfigText::class]
    protected val uiStateText = stateHandler[UiStateText::class]
    private val layerListSettings = stateHandler[LayerListSettings::class]
    private var currentTextLayerSettings: TextLayerSettings? = null
    protected fun getCurrentTextLayerSettings() = currentTextLayerSettings

    override fun getHistoryLevel(): Int = HIGHER_THEN_CHILD_HISTORY

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun onDetached() {
        super.onDetached()
        currentTextLayerSettings = null
    }

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // A selected layer that is not a text layer, or no selection at all, leaves this null, so
        // subclasses must check before using it.
        currentTextLayerSettings = layerListSettings.getSelected() as? TextLayerSettings
    }
}
