/*
 * Stamps the watermark image from WatermarkSettings onto the chain's result. doOperation renders
 * the source and uploads the watermark bitmap to a GL texture only when none is loaded yet. It
 * then works out the mark's rect in the source's pixels, copies the source into its own frame
 * buffer, alpha-blends the mark on top and returns that buffer. The loaded flag is shared with E,
 * which clears it so that the next frame uploads the image again.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.WatermarkSettings
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import kotlin.math.min

/**
 * Draws the watermark image of the [WatermarkSettings] over the result, at its alignment, inset
 * and size (both relative to the shorter side of the image).
 */
class RoxWatermarkOperation : RoxGlOperation() {
    private val settings by lazy { stateHandler.getStateModel(WatermarkSettings::class.java) }
    /**
     * The output buffer of this operation, reused every frame and resized to the source each time.
     */
    private val frameBufferTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
    }
    private val watermarkTexture: GlTexture by RoxOperation.Delegate { GlTexture() }
    private val shape: GlRect2 by RoxOperation.Delegate { GlRect2() }
    private val program: GlDefaultProgram by RoxOperation.Delegate { GlDefaultProgram() }
    private var imageLoaded = false

    override val estimatedMemoryConsumptionFactor: Float = 1f

    /**
     * The size changed.
     */
    fun D() = flagAsDirty()

    /**
     * The image changed: it is loaded again.
     */
    fun E() {
        // Cleared so the next doOperation uploads the settings' bitmap again instead of reusing
        // the old texture.
        imageLoaded = false
        flagAsDirty()
    }

    /**
     * The alignment or the inset changed.
     */
    fun F() = flagAsDirty()

    override fun doOperation(requested: RequestView): GlTexture2? {
        val request = Request.obtainCopy(requested)
        val texture = requestSourceAsTexture(request)
        request.recycle()
        // With no image set, the source passes through untouched. A missing bitmap also passes it
        // through and leaves imageLoaded false, so the upload is tried again on the next frame.
        val image = settings.image ?: return texture
        if (!imageLoaded) {
            val bitmap = image.bitmap ?: return texture
            watermarkTexture.setBitmap(bitmap)
            imageLoaded = true
        }
        val width = texture.width
        val height = texture.height
        val shortSide = min(width, height).toFloat()
        val markWidth = shortSide * settings.size
        // The height keeps the watermark's aspect ratio. Example: a 1000x800 source with size 0.2,
        // inset 0.05 and a 400x200 watermark gives markWidth 160, markHeight 80 and inset 40.
        // TOP_LEFT then puts the mark at 40,40, and the bottom-right (else) case puts it at
        // 800,680.
        val markHeight = if (watermarkTexture.width > 0) markWidth * watermarkTexture.height / watermarkTexture.width else markWidth
        val inset = shortSide * settings.inset
        // Any alignment not named here, such as the right-hand ones, falls to the else branch and
        // sits inset from the far edge.
        val left = when (settings.alignment) {
            WatermarkSettings.Alignment.TOP_LEFT, WatermarkSettings.Alignment.BOTTOM_LEFT -> inset
            WatermarkSettings.Alignment.CENTER -> (width - markWidth) / 2f
            else -> width - inset - markWidth
        }
        val top = when (settings.alignment) {
            WatermarkSettings.Alignment.TOP_LEFT, WatermarkSettings.Alignment.TOP_RIGHT -> inset
            WatermarkSettings.Alignment.CENTER -> (height - markHeight) / 2f
            else -> height - inset - markHeight
        }

        // The source is first copied into the buffer at its own size, and recording then resumes
        // on the buffer so the mark is drawn over that copy.
        frameBufferTexture.setSize(width, height)
        frameBufferTexture.draw(texture)
        frameBufferTexture.startRecord(false, 0)
        // Blending lets the copy show through wherever the mark is transparent. It is switched off
        // again before recording stops, so later GL drawing is not blended.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        val rect = PooledRect.obtain(left, top, left + markWidth, top + markHeight)
        shape.setRect(rect, null, width, height)
        rect.recycle()
        program.setTexture(watermarkTexture)
        shape.draw(program)
        GLES20.glDisable(GLES20.GL_BLEND)
        frameBufferTexture.stopRecord()
        return frameBufferTexture
    }
}
