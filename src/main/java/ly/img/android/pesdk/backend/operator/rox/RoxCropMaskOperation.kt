package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Cuts the full-size (export) result down to the crop rect of the [TransformSettings], the image
 * turned and mirrored as they say; the preview shows the whole image, the crop is drawn by the ui
 * there.
 */
class RoxCropMaskOperation : RoxGlOperation() {
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val frameBufferTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
    }

    override val estimatedMemoryConsumptionFactor: Float = 1f

    override fun doOperation(requested: RequestView): GlTexture2? {
        val request = Request.obtainCopy(requested)
        val texture = requestSourceAsTexture(request)
        request.recycle()
        if (requested.isPreviewMode) return texture

        val cropRect = transformSettings.obtainCurrentCropRect()
        // An empty crop (nothing set yet) keeps the whole image.
        if (cropRect.isEmpty || !cropRect.intersect(requested.region)) {
            cropRect.recycle()
            return texture
        }
        val region = requested.region
        // The crop corners turned back into the source (the image is turned and mirrored around
        // the crop), in pixels of the source texture, which covers the requested region.
        val toTexture = transformSettings.obtainInverseImageTransformation().apply {
            postTranslate(-region.left, -region.top)
            postScale(1f / requested.preStepSample, 1f / requested.preStepSample)
        }
        frameBufferTexture.setSize(Math.round(cropRect.width() / requested.preStepSample).coerceAtLeast(1), Math.round(cropRect.height() / requested.preStepSample).coerceAtLeast(1))
        frameBufferTexture.draw(texture, cropRect, texture.width, texture.height, 0, toTexture)
        toTexture.recycle()
        cropRect.recycle()
        return frameBufferTexture
    }
}
