/*
 * Base class for color-picking panels that act on the selected image sticker. Just before the
 * panel attaches, it saves the selected layer from the layer list if that layer is an image
 * sticker, and subclasses read it through the getter. Detaching clears it again. The color choices
 * come from the sticker UI config, and history is tracked on the layer list.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.model.state.UiConfigSticker

abstract class StickerColorToolPanel(stateHandler: StateHandler) : ColorOptionToolPanel(stateHandler) {

    private val layerListSettings = stateHandler[LayerListSettings::class]
    private val uiConfigSticker = stateHandler[UiConfigSticker::class]
    private var currentImageStickerSettings: ImageStickerLayerSettings? = null
    protected fun getCurrentImageStickerSettings() = currentImageStickerSettings

    override fun getHistoryLevel(): Int = HIGHER_THEN_CHILD_HISTORY

    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        return arrayOf(LayerListSettings::class.java)
    }

    override fun onDetached() {
        super.onDetached()
        currentImageStickerSettings = null
    }

    override fun getColorList() = uiConfigSticker.stickerColorList

    override fun preAttach(context: Context?, view: View) {
        super.preAttach(context, view)
        // A selected layer of any other type, or no selection at all, leaves the field null, so
        // subclasses must handle a missing sticker.
        currentImageStickerSettings = layerListSettings.getSelected() as? ImageStickerLayerSettings
    }
}
