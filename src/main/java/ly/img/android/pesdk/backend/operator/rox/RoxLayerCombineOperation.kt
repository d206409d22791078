package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.layer.base.BackgroundLayer
import ly.img.android.pesdk.backend.layer.base.GlObjectLayer
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Draws the GL layers of the [LayerListSettings] (brush, frame, overlay, stickers, text), bottom
 * to top, over the result of the operations before it.
 */
class RoxLayerCombineOperation : RoxGlOperation() {
    private val layerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }
    private val frameBufferTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
    }
    private val backgroundTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
    }

    override val estimatedMemoryConsumptionFactor: Float = 2f

    override fun doOperation(requested: RequestView): GlTexture2? {
        val source = requestSourceAsTexture(requested)
        frameBufferTexture.setSize(requested.width, requested.height)
        frameBufferTexture.draw(source)

        layerListSettings.acquireReadLock()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                when (val layer = layerSettings.layer) {
                    is GlObjectLayer -> {
                        frameBufferTexture.startRecord(false, 0)
                        layer.draw(requested)
                        frameBufferTexture.stopRecord()
                    }
                    is BackgroundLayer -> {
                        // A layer that blends with the picture below reads a copy of it.
                        backgroundTexture.setSize(requested.width, requested.height)
                        backgroundTexture.draw(frameBufferTexture)
                        frameBufferTexture.startRecord(false, 0)
                        layer.draw(requested, backgroundTexture)
                        frameBufferTexture.stopRecord()
                    }
                }
            }
        } finally {
            layerListSettings.releaseReadLock()
        }
        GLES20.glDisable(GLES20.GL_BLEND)
        return frameBufferTexture
    }
}
