/*
 * Renders the color adjustment settings onto a source texture in a single shader pass. The request
 * is copied, used to fetch the source texture and then recycled. When the settings report no
 * adjustments, the source is returned unchanged. Otherwise the source is drawn into a
 * linear-filtered frame buffer of the same size. Saturation, shadow, highlight, blacks, whites and
 * temperature go in as separate uniforms, while brightness, contrast, exposure and gamma are
 * folded into one color matrix.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.ColorMatrix
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings
import ly.img.android.pesdk.backend.opengl.programs.HueMatrixProgram
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.ColorMatrixUtils

/**
 * Renders the color adjustments of the [ColorAdjustmentSettings] onto the source texture.
 *
 * @see [ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings]
 */
internal class RoxAdjustOperation : RoxGlOperation() {
  override val estimatedMemoryConsumptionFactor = 1f

  private val adjustProgram by RoxOperation.Delegate { HueMatrixProgram() }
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
    // The copy is only needed to request the source, so it is returned to its pool right away.
    request.recycle()
    // return if no adjustments to do
    if (!settings.hasAdjustments()) return strategyTexture


    frameBufferTexture.apply {
      changeSize(strategyTexture)
      try {
        startRecord(true, 0)

        adjustProgram.apply {
          useProgram()
          setUniformImage(strategyTexture)

          val saturationFactor = settings.saturation
          setUniformSaturation(saturationFactor)
          setUniformShadow(settings.shadow)
          setUniformHighlight(settings.highlight)
          setUniformBlacks(settings.blacks)
          setUniformWhites(settings.whites)
          setUniformTemperature(settings.temperature)

          // The field matrix is reused on every pass, and applyAdjustments resets it first, so
          // values from an earlier frame never carry over.
          applyColorMatrix(applyAdjustments(settings, colorMatrix))

          draw()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        // Recording always ends, even when uniform setup or drawing throws. The exception is only
        // printed, and the frame buffer is still returned.
        stopRecord()
      }
    }

    return frameBufferTexture
  }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  /**
   * Resets the given matrix and post-concatenates four matrices, so a color is transformed by
   * brightness first, then contrast, exposure and gamma last. Reordering the calls changes the
   * result. The passed instance itself is returned.
   */
  fun applyAdjustments(settings: ColorAdjustmentSettings, colorMatrix: ColorMatrix): ColorMatrix {
    colorMatrix.reset()
    val brightness = settings.brightness
    val exposure = settings.exposure
    val contrast = settings.contrast
    val gamma = settings.gamma

    colorMatrix.postConcat(ColorMatrixUtils.brightnessMatrix(brightness))
    colorMatrix.postConcat(ColorMatrixUtils.contrastMatrix(contrast))
    colorMatrix.postConcat(ColorMatrixUtils.exposureMatrix(exposure))
    colorMatrix.postConcat(ColorMatrixUtils.gammaMatrix(gamma))

    return colorMatrix
  }
}
