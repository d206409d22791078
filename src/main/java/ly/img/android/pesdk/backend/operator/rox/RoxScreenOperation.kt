package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Shows the result of the chain: in preview mode it draws the source over the bound surface, on
 * the background color of the layer list.
 */
class RoxScreenOperation : RoxOperation() {
    private val layerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }

    override val estimatedMemoryConsumptionFactor: Float = 0f

    override fun doOperation(requested: RequestView): GlTexture2? {
        val texture = requestSourceAsTexture(requested)
        if (requested.isPreviewMode) {
            drawTexture(texture = texture, rect = requested.region, clearColor = layerListSettings.getBackgroundColorInt())
        }
        return texture
    }
}
