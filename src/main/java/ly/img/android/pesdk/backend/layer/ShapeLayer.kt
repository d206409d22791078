/*
 * Renders a textured square into a request's GL output, fitted into and centered on the crop rect
 * mapped for that request. The layer starts disabled, and setUp must run before drawContent
 * because it creates the lateinit scissor, shape, texture and program. drawContent clips to the
 * mapped crop rect, computes the square's corners, binds the shape and program, and draws one
 * triangle strip. It then unbinds the shape and resets the scissor. Touch and positioning do
 * nothing, and hasContent reports false.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.ApplicationHolder
import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.LayerShape
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.layer.base.GlObjectLayer
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.TouchPointer

/** @suppress */
@SuppressLint("ViewConstructor")
class ShapeLayer(stateHandler: StateHandler) : GlObjectLayer(stateHandler) {

  private var transformSettings = stateHandler.getStateModel(TransformSettings::class.java)

  /**
   * Texture coordinates for the four corners in triangle-strip order, so the four-vertex strip
   * covers the quad with two triangles.
   */
  private val quadVertices = floatArrayOf(
    0f, 0f, // top left
    0f, 1f, // bottom left
    1f, 0f, // top right
    1f, 1f  // bottom right
  )
  private val transformedVertices = FloatArray(8)
  private val contextVertices = FloatArray(8)
  private val clipRect = Rect()
  private val clipRectF = RectF()


  private lateinit var scissor: GlClearScissor
  private lateinit var programLayerDraw: GlDefaultProgram
  private lateinit var layerShape: LayerShape
  private lateinit var texture: GlTexture

  init {
    setEnabled(false)
  }

  private fun uploadDefaultTexture() {
    // Pooled rect for the 512 by 512 bitmap area, recycled right after renderRect returns.
    val bitmapSize = PooledRect.obtain(
      0, 0,
      512, 512
    )
    val bitmap = ApplicationHolder.renderRect(
      Bitmap.createBitmap(
        512,
        512,
        Bitmap.Config.ARGB_8888
      ), bitmapSize, 0f, 0f
    )
    bitmapSize.recycle()

    texture.setBitmap(bitmap)
  }

  override fun setUp(): Boolean {
    scissor = GlClearScissor()
    layerShape = LayerShape(GlCanvas.DEFAULT_VERTEX_COORDS, false)

    // Linear filtering with edge clamping keeps sampling from wrapping when the quad is scaled.
    texture = GlTexture().apply { setMinMagFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
        GLES20.GL_CLAMP_TO_EDGE) }
    uploadDefaultTexture()

    programLayerDraw = GlDefaultProgram()

    return true
  }

  override fun redraw() {
    super.redraw()
  }

  override fun drawContent(requested: RequestView) {
    // Pooled rect, recycled once the corner points are filled.
    val contextRect = transformSettings.getMappedCropRect(PooledRect.obtain(), requested.transformation)
    val region = requested.region

    // The scissor limits drawing to the crop rect within the requested region and is reset after
    // the draw.
    scissor.setRect(contextRect, region).enable()
    val centeredRect = createCenteredRect(contextRect)
    centeredRect.fillPoints(contextVertices)
    centeredRect.recycle()

    contextRect.recycle()

    val contextTempMatrix = contextVertices
    val shapeMatrix = PooledMatrix.obtain()
    requested.transformation
    shapeMatrix.mapPoints(contextTempMatrix)

    shapeMatrix.recycle()
    // Both arrays hold identical corners before GlCanvas processes them for the region.
    System.arraycopy(contextVertices, 0, transformedVertices, 0, 8)
    val canvas = GlCanvas
    canvas.setPoints(contextVertices, requested.region)
    canvas.applyRegion(transformedVertices, requested.region)


    layerShape.setVertices(transformedVertices, quadVertices, contextVertices)
    layerShape.bind(programLayerDraw)


    programLayerDraw.setTexture(texture)

    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    layerShape.unbind()
    scissor.reset()
  }

  /*
   * Returns a rect with the texture's aspect ratio, fitted into and centered on the context rect
   */
  fun createCenteredRect(contextRect: RectF): PooledRect {
    val textureWidth = 512f
    val textureHeight = 512f
    // Both sizes are 512, so the requested aspect ratio is 1:1.
    return PooledRect.generateCenteredRect(
      PooledRect.obtain(),
      textureWidth.toDouble(),
      textureHeight.toDouble(),
      contextRect.width(),
      contextRect.height(),
      false
    ).setCenter(
      contextRect.centerX(),
      contextRect.centerY()
    )
  }

  override fun handleTouch(event: TouchPointer) = false

  override fun setPosition(event: TouchPointer) {
  }

  override fun hasContent(): Boolean = false

  override fun setBounds(bounds: Rect) {
    clipRect.set(bounds)
    clipRectF.set(bounds)
  }
}
