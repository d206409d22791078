/*
 * Makes the inherited sticker color panel read and write the solid color of the current image
 * sticker.
 */
package ly.img.android.pesdk.ui.panels

import androidx.annotation.Keep
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

open class ColorOptionStickerTintToolPanel
@Keep
constructor(stateHandler: StateHandler) :
    StickerColorToolPanel(stateHandler) {

    override fun setColor(color: Int) {
        // With no current sticker the new color is dropped, and reads return 0.
        getCurrentImageStickerSettings()?.let {
            it.solidColor = color
        }
    }

    override fun getColor(): Int {
        return getCurrentImageStickerSettings()?.solidColor ?: 0
    }

    companion object
}
