/*
 * Makes the inherited text color panel edit the text background color, offering colors from the
 * text config's background list and storing each pick in the text UI state and on the current text
 * layer.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

@Keep
open class ColorOptionTextBackgroundToolPanel @Keep constructor(stateHandler: StateHandler) :
    TextColorToolPanel(stateHandler) {

    override fun setColor(color: Int) {
        // Runs even when no text layer is current, unlike the layer update below.
        uiStateText.setBackgroundColor(color)
        getCurrentTextLayerSettings()?.run {
            stickerConfig.setBackgroundColor(color)
            // Called after the color is set, so it announces the new value.
            notifyConfigChanged()
        }
    }

    override fun getColor(): Int {
        // Returns 0 when no text layer is current.
        return getCurrentTextLayerSettings()?.stickerConfig?.backgroundColor ?: 0
    }

    override fun getColorList(): ArrayList<ColorItem> {
        return textConfig.textBackgroundColorList
    }

    companion object {
        const val TOOL_ID = "imgly_tool_text_background_color"
    }
}
