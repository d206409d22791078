/*
 * Sharpens the upstream texture with a shader. doOperation requests the source for a copy of the
 * request and returns that texture unchanged when sharpness is zero. Otherwise it draws the
 * texture through GlProgramSharpness into one reused framebuffer texture and returns it.
 */
package ly.img.android.pesdk.backend.operator.rox

import javax.microedition.khronos.opengles.GL10
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

class RoxSharpnessOperation : RoxGlOperation() {

    private val sharpnessProgram by RoxOperation.Delegate { GlProgramSharpness() }
    private val frameBufferTexture: GlFrameBufferTexture by RoxOperation.Delegate {
        GlFrameBufferTexture().apply { setFilter(GL10.GL_LINEAR) }
    }
    private val adjustmentSettings: ColorAdjustmentSettings by lazy { stateHandler.getStateModel(ColorAdjustmentSettings::class.java) }

    override val estimatedMemoryConsumptionFactor: Float = 1f

    override fun doOperation(requested: RequestView): GlTexture2? {
        // The copy is recycled right after the source request, so later code reads sizes from
        // requested instead.
        val request = Request.obtainCopy(requested)
        val texture: GlTexture2 = requestSourceAsTexture(request)
        request.recycle()

        if (adjustmentSettings.sharpness == 0f) return texture

        frameBufferTexture.also { renderTexture ->
            renderTexture.setSource(texture)
            try {
                renderTexture.bind(true, 0)
                val program = sharpnessProgram
                program.useProgram()
                program.setInputTexture(texture)
                // Pixel size is the reciprocal of the output size, so a width of 1000 gives a step
                // of 0.001 in texture coordinates.
                program.setPixelSize(1f / requested.width, 1f / requested.height)
                program.setStrength(adjustmentSettings.sharpness)
                program.blitToViewPort()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                renderTexture.unbind()
            }
        }
        // The same framebuffer instance is returned on every call that sharpens.
        return frameBufferTexture
    }

    override fun flagAsDirty() {
        super.flagAsDirty()
    }
}
