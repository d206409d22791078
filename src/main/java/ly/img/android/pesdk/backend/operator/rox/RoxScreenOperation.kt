package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Shows the result of the chain: in preview mode it draws the source over the bound surface, on
 * the background color of the layer list.
 */
class RoxScreenOperation : RoxOperation() {
    private val layerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
    private val program: GlDefaultProgram by RoxOperation.Delegate { GlDefaultProgram() }
    private val shape: GlCanvas by RoxOperation.Delegate { GlCanvas(true) }

    override val estimatedMemoryConsumptionFactor: Float = 0f

    override fun doOperation(requested: RequestView): GlTexture2? {
        val texture = requestSourceAsTexture(requested)
        if (requested.isPreviewMode) {
            GlClearScissor.clear(layerListSettings.getBackgroundColorInt())
            program.setTexture(texture)
            shape.draw(program)
        }
        return texture
    }
}
