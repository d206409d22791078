/*
 * Makes the inherited text color panel edit the text color, offering the text config's color list
 * and storing each pick in the text UI state and on the current text layer.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.item.ColorItem

open class ColorOptionTextForegroundToolPanel @Keep constructor(stateHandler: StateHandler) :
    TextColorToolPanel(stateHandler) {

    override fun setColor(color: Int) {
        // Runs even when no text layer is current.
        uiStateText.setColor(color)
        getCurrentTextLayerSettings()?.run {
            stickerConfig.setTextColor(color)
            notifyConfigChanged()
        }
    }

    override fun getColor(): Int {
        // Returns 0 when no text layer is current.
        return getCurrentTextLayerSettings()?.stickerConfig?.textColor ?: 0
    }

    override fun getColorList(): ArrayList<ColorItem> {
        return textConfig.textColorList
    }

    companion object
}
