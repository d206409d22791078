package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Color
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.filter.ColorFilter
import ly.img.android.pesdk.backend.filter.DuotoneFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.filter.ShapeFilter
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.opengl.programs.DuotoneProgram
import ly.img.android.pesdk.backend.opengl.programs.DuotoneProgram2
import ly.img.android.pesdk.backend.opengl.programs.EdgeProgram
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.MathUtils

/**
 * Renders the filter of the [FilterSettings] onto the source texture: a lookup table
 * ([ColorFilter]), a duotone ([DuotoneFilter]) or outlines ([ShapeFilter]); other filters pass the
 * source on.
 */
class RoxFilterOperation : RoxGlOperation() {
  override val estimatedMemoryConsumptionFactor = 1f

  private val lutProgram by RoxOperation.Delegate { DuotoneProgram() }
  private val duotoneProgram by RoxOperation.Delegate { DuotoneProgram2() }
  private val shapeProgram by RoxOperation.Delegate { EdgeProgram() }
  private val lutTexture by RoxOperation.Delegate {
    GlTexture().apply { setMinMagFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE) }
  }
  private val frameBufferTexture by RoxOperation.Delegate {
    GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
  }

  private val settings by lazy { stateHandler.getStateModel(FilterSettings::class.java) }

  /**
   * The filter whose table is in [lutTexture], so the table is uploaded once per filter.
   */
  private var uploadedFilter: Filter? = null

  override fun doOperation(requested: RequestView): GlTexture2? {
    val request = Request.obtainCopy(requested)
    val sourceTexture = requestSourceAsTexture(request)
    request.recycle()

    val filter = settings.getFilter()
    if (filter !is ColorFilter && filter !is DuotoneFilter && filter !is ShapeFilter) return sourceTexture

    frameBufferTexture.apply {
      changeSize(sourceTexture)
      try {
        startRecord(true, 0)
        when (filter) {
          is ColorFilter -> lutProgram.apply {
            if (uploadedFilter != filter) {
              filter.getLutBitmap()?.let { lutTexture.setBitmap(it) }
              uploadedFilter = filter
            }
            useProgram()
            setTexture(sourceTexture)
            setLutTexture(lutTexture)
            setHorizontalTileCount(filter.horizontalTileCount)
            setVerticalTileCount(filter.verticalTileCount)
            setTextureSize(filter.textureSize)
            setIntensity(settings.getFilterIntensity())
            draw()
          }
          is DuotoneFilter -> duotoneProgram.apply {
            useProgram()
            setTexture(sourceTexture)
            // Intensity 0..1 becomes -1..1, as in the camera preview's filter operation.
            setIntensity(MathUtils.mapRange(settings.getFilterIntensity(), 0f, 1f, -1f, 1f))
            val dark = filter.darkColor
            val light = filter.lightColor
            setColor1(Color.red(dark) / 255f, Color.green(dark) / 255f, Color.blue(dark) / 255f, Color.alpha(dark) / 255f)
            setColor2(Color.red(light) / 255f, Color.green(light) / 255f, Color.blue(light) / 255f, Color.alpha(light) / 255f)
            draw()
          }
          else -> shapeProgram.apply {
            useProgram()
            setTexture(sourceTexture)
            setLineWidth((Math.min(requested.width, requested.height) / 60).toFloat())
            setWidth(requested.width.toFloat())
            setHeight(requested.height.toFloat())
            draw()
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      } finally {
        stopRecord()
      }
    }
    return frameBufferTexture
  }

  override fun flagAsDirty() {
    super.flagAsDirty()
  }
}
