/*
 * Renders the clarity value of the color adjustment settings onto a source texture in one shader
 * pass. A clarity of exactly zero returns the fetched source untouched. Any other value is drawn
 * into a linear-filtered frame buffer matching the source. The program receives the clarity, the
 * texel size of the requested area and a color matrix derived from the clarity.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.SaturationMatrixProgram
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * Renders the clarity of the [ColorAdjustmentSettings] onto the source texture.
 *
 * @see [ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings]
 */
internal class RoxClarityOperation : RoxGlOperation() {
  override val estimatedMemoryConsumptionFactor = 1f

  private val clarityProgram by RoxOperation.Delegate { SaturationMatrixProgram() }
  private val frameBufferTexture by RoxOperation.Delegate {
    GlFrameBufferTexture().apply {
      setFilter(GLES20.GL_LINEAR)
    }
  }

  private val settings by lazy { stateHandler.getStateModel(ColorAdjustmentSettings::class.java) }

  private val colorMatrix = ColorMatrix()

  override fun doOperation(requested: RequestView): GlTexture2? {
    val request = Request.obtainCopy(requested)
    // The converted load data as texture
    val strategyTexture = requestSourceAsTexture(request)
    request.recycle()
    // return if no adjustments to do

    if (settings.clarity == 0f) return strategyTexture

    frameBufferTexture.apply {
      changeSize(strategyTexture)

      try {
        startRecord(true, 0)
        val clarity = settings.clarity
        clarityProgram.apply {
          useProgram()
          setUniformImage(strategyTexture)
          // The texel size is one pixel step in texture coordinates, for example 1/1000 = 0.001
          // for a width of 1000. It reads the original requested view because the copy has already
          // been recycled.
          setUniformTexelSize(1f / requested.width, 1f / requested.height)
          setUniformClarity(clarity)

          colorMatrix.reset()

          // Clarity scales contrast down and exposure up in proportion. A clarity of 1 gives
          // contrast -0.3 and exposure 0.1, and a clarity of -1 flips both signs.
          colorMatrix.postConcat(ColorMatrixUtils.contrastMatrix(-0.3f * clarity))
          colorMatrix.postConcat(ColorMatrixUtils.exposureMatrix(.1f * clarity))

          applyColorMatrix(colorMatrix)
          draw()

        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Recording is stopped even if the draw throws, and the frame buffer is returned either
        // way.
        stopRecord()
      }
    }

    return frameBufferTexture
  }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }
}
