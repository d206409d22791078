package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.abs

/** Base class for layer to draw on a [Canvas] */
abstract class Layer {
  /**
   * invertFilter maps each color channel c to 255 - c and leaves alpha unchanged; e.g. white
   * becomes black.
   */
  companion object {
    /** A custom color filter to invert the color output of each drawn color in contrast mode*/
    @JvmField
    protected val invertFilter = ColorMatrixColorFilter(ColorMatrix(floatArrayOf(
        -1f, 0f, 0f, 0f, 255f,
        0f, -1f, 0f, 0f, 255f,
        0f, 0f, -1f, 0f, 255f,
        0f, 0f, 0f, 1f, 0f
    )))
  }

  /** Density of the current display */
  protected val density = ApplicationHolder.getAppResources().displayMetrics.density

  /** Draw Paint that is automatically used to draw this layer */
  protected val paint = Paint().also {
    it.isAntiAlias = true
    it.isFilterBitmap = true
  }

  /**
   * The color that should be used as default if that color is needed.
   * That color was extracted from [paint]
   */
  protected open val defaultColor = paint.color

  /** Define if this layer is currently visible or not */
  var visible: Boolean = true


  // --------------------------------------------------------------------


  /** Give the layer a indication that the layer is drawn in a needed contrast color */
  private var contrastActive = false
  /** The correct contrast color if [contrastActive] is true */
  private var contrastColor = 0

  /**
   * Determine if the this layer needs to draw in contrast to its background. And if the layer in this moment
   * will be drawn in contrast mode.
   */
  protected open val needsContrast: Boolean
    get() = if (contrastActive && defaultColor != 0) {
      // Only reached with contrast active and a non-zero default color. Luminance lies in 0..1, so
      // e.g. 0.5 against 0.7 differs by 0.2 and turns contrast drawing on.
      val diffLightness = abs(ColorUtils.calculateLuminance(defaultColor) - ColorUtils.calculateLuminance(contrastColor))
      diffLightness < 0.3
    } else
      false


  // --------------------------------------------------------------------


  /**
   * Width limit that is applied to the mapped width.
   *
   * @see mappedWidth
   */
  private var widthLimit = 0f
  /**
   * Height limit that is applied to the mapped height.
   *
   * @see mappedHeight
   */
  private var heightLimit = 0f


  // --------------------------------------------------------------------


  /**
   * A base offset of the layer in px which will be used for the calculation of [computeHeight].
   *
   * @see computeHeight
   */
  var baseOffset: Float = 0f

  /**
   * Maximal width of the layer that is used by [computeWidth].
   *
   * @see computeWidth
   */
  private var maxWidth = 0f

  /**
   * Width of the layer.
   * This will be used by [computeWidth].
   *
   * @see mappedWidth
   * @see computeWidth
   */
  private var width = 0f
  /**
   * Height of the layer.
   * This will be used by [computeHeight].
   *
   * @see mappedHeight
   * @see computeHeight
   */
  private var height = 0f


  // --------------------------------------------------------------------


  /** A [PooledMatrix] value that is used to transform coordinates from deeper to higher level. */
  open var matrix: PooledMatrix? = null
    set(value) {
      field = value
      // The previous copy goes back to the pool before it is replaced; setting null leaves no copy
      // at all.
      mappedMatrixCopy?.recycle()
      mappedMatrixCopy = value?.let { PooledMatrix.obtain(it) }
      // Marks the position for remapping with the new matrix and lets subclasses react, e.g.
      // groups lay out their children again.
      markDirty()
    }

  /**
   * Rotation of the layer.
   *
   * @see mappedRotation
   */
  open var rotation = 0f
  /** Scale factors of the size of the layer */
  protected val scale = floatArrayOf(0f, 0f)
  /**
   * The computed size of the layer multiplied by [scale].
   *
   * @see computeWidth, computeHeight
   */
  protected val scaledSize: FloatArray = floatArrayOf(0f, 0f)
    get() = field.also {
      // Recomputed into one shared array on every read, so callers must copy the values before
      // reading again.
      it[0] = computeWidth() * scale[0]
      it[1] = computeHeight() * scale[1]
    }
  /**
   * The mapped size of the layer multiplied by [scale].
   *
   * @see mappedWidth, mappedHeight
   */
  protected val scaledBounds: FloatArray = floatArrayOf(0f, 0f)
    get() = field.also {
      it[0] = mappedWidth * scale[0]
      it[1] = mappedHeight * scale[1]
    }
  /**
   * Return a [PooledMatrix] that map the coordinates with offset that maps exactly to [mappedPosition] the
   * current draw call of [render]
   * The callee have to copy the values before the next call of this function.
   */
  protected val positionMatrix: PooledMatrix = PooledMatrix.permanent()
    get() = field.also { matrix ->
      matrix.reset()
      // Translates by minus the scaled bounds, then rotates around the mapped position itself;
      // with scale 0.5 this centres the drawing on that point.
      matrix.postTranslate(screenX - scaledBounds[0], screenY - scaledBounds[1])
      matrix.postRotate(mappedRotation, screenX, screenY)
    }
  /**
   * Spare matrix to execute matrix calculation without allocating any new instance.
   * This matrix can be used by multiple functions and must be prepared before read.
   */
  private val spareMatrix = PooledMatrix.permanent()
  /** A [PooledMatrix] to transform all elements that are a part of this layer */
  protected val transformMatrix: PooledMatrix = PooledMatrix.permanent()
    get() = field.also { matrix ->
      matrix.reset()
      // Same order as positionMatrix but in unmapped layer coordinates; e.g. width 100 at scale
      // 0.5 shifts x by -50.
      matrix.postTranslate(position[0] - scaledSize[0], position[1] - scaledSize[1])
      matrix.postRotate(rotation, position[0], position[1])
    }
  /** A [PooledMatrix] that can transform all elements from the upper level to the layer level */
  protected val inverseMatrix: PooledMatrix = PooledMatrix.permanent()
    get() = field.also { matrix ->
      transformMatrix.invert(matrix)
    }
  /** Position of this layer */
  protected open val position = floatArrayOf(0f, 0f)
  /**
   * Dirty flag that marks this layer that has an transition involved that is not mapped
   * to the same transition as its parent
   */
  private var dirty = true

  /**
   * Backing store for mappedPosition; rewritten only while dirty is set.
   */
  private val screenPosition = floatArrayOf(0f, 0f)


  // --------------------------------------------------------------------


  /** A copy of the last set [matrix] or null */
  private var mappedMatrixCopy: PooledMatrix? = null

  /**
   * Return a [PooledRect] with as the current bounds in canvas space.
   * The caller is responsible to recycle the return value to gain back the used memory.
   *
   * @see mappedHeight
   * @see mappedWidth
   */
  open val bounds: PooledRect
    get() = PooledRect.obtain(0f, 0f, mappedWidth, mappedHeight)
      .also {
        transformMatrix.mapRect(it)
      }

  /**
   * Create a new [TransformedVector] and set its positionMatrix inverse to the
   * canvas positionMatrix
   */
  fun createTouchVector(): TransformedVector
      = TransformedVector.obtain().also {
    it.updateTransformation(positionMatrix, 1, 1)
  }


  // --------------------------------------------------------------------


  /** Map a value to its mapped state by the given [matrix] */
  protected fun mapValue(value: Float): Float {
    // Read once into a local so the null check and the call use the same value of this open,
    // mutable property.
    val matrix = matrix
    return if (matrix != null) matrix.mapRotation(value) else value
  }

  /** Map a radius value to its mapped state by the given [matrix] */
  protected fun mapRadiusValue(value: Float): Float {
    val matrix = matrix
    return if (matrix != null) matrix.mapRadius(value) else value
  }

  /**
   * Method is called when the position or the [matrix] has changed
   */
  open fun onTransformChanged() {
  }

  /**
   * Mark this layer as dirty. Which means a transformations that is relevant for this layer is changed.
   *
   * @see dirty
   *
   * @see onTransformChanged
   * @see screenPosition
   */
  private fun markDirty() {
    // The flag is set before the callback, so anything the callback reads through mappedPosition
    // is remapped first.
    dirty = true
    onTransformChanged()
  }

  /**
   * Method to draw calls of the current layer.
   * DON'T overwrite! overwrite [draw] instead.
   *
   * @see draw
   */
  fun render(canvas: Canvas) {
    // Invisible layers skip everything, including the color filter update.
    if (visible) {
      // save and restore keep positionMatrix from affecting later draws on the same canvas.
      canvas.save()
      canvas.concat(positionMatrix)
      // The filter is set on every render, so entering or leaving contrast mode takes effect on
      // the next draw.
      paint.colorFilter = if (!needsContrast) null else Layer.invertFilter
      draw(canvas)
      canvas.restore()
    }
  }

  /** Draw method of the layer */
  abstract fun draw(canvas: Canvas)

  /** Clears the state for the contrast mode. After this method call [needsContrast] has the value false */
  open fun clearContrast() {
    setContrastActive(false)
  }

  /** Defines if the contrast mode is active */
  protected open fun setContrastActive(contrastActive: Boolean) {
    this.contrastActive = contrastActive
  }

  /**
   * Gives the hint to this layer that the background around has a specific color.
   */
  open fun setContrastColor(contrastReferenceColor: Int) {
    // Any reference color, even 0, turns contrast mode on; clearContrast turns it off again.
    setContrastActive(true)
    contrastColor = contrastReferenceColor
  }

  /** Defines the height of the layer */
  protected open fun setHeight(height: Float) {
    this.height = height
  }

  /**
   * Defines the [heightLimit]
   * This will be used as limit when the matrix is applied to the [mappedHeight]
   */
  fun setHeightLimit(heightLimit: Float) {
    this.heightLimit = heightLimit
  }

  /**
   * Defines the [widthLimit]
   * This will be used as limit when the matrix is applied to the [mappedWidth]
   *
   * @see mappedWidth
   */
  fun setWidthLimit(widthLimit: Float) {
    this.widthLimit = widthLimit
  }

  /** Set the current position of the layer though the methods setX and setY. */
  open fun setPosition(x: Float, y: Float) {
    setX(x)
    setY(y)
  }

  /** Set the maximum size of this layer though the setWidth and setHeight methods */
  open fun setSize(width: Float, height: Float) {
    setWidth(width)
    setHeight(height)
  }

  /**
   * Compute the width of the current layer.
   * Use the method to define the layout for child layers.
   *
   * @see mappedWidth
   */
  protected open fun computeWidth(): Float =
      atLeast(width, maxWidth)

  /**
   * Compute the height of the current layer.
   * Use the method to define the layout for child layers.
   * This method will be called by [mappedHeight] and uses [baseOffset].
   *
   * @see mappedHeight
   * @see baseOffset
   */
  protected open fun computeHeight(): Float =
      atLeast(height, baseOffset)

  /**
   * Return the height of the current layer
   *
   * @see computeHeight
   */
  open val mappedHeight: Float
    get() = atLeast(mapRadiusValue(computeHeight()), heightLimit)

  /**
   * Return the mapped width of the current layer
   *
   * @see computeWidth
   */
  open val mappedWidth: Float
    get() = atLeast(mapRadiusValue(computeWidth()), widthLimit)

  /** Set the width of the layer. */
  protected open fun setWidth(width: Float) {
    this.width = width
  }

  /** Set the current x position of the layer and mark it as dirty */
  open fun setX(x: Float) {
    position[0] = x
    markDirty()
  }

  /** Set the current y position of the layer and mark it as dirty */
  open fun setY(y: Float) {
    position[1] = y
    markDirty()
  }

  /** The buffer that holds the mapped position of the layer */
  protected open val screenPositionBuffer: FloatArray
    get() = screenPosition

  /**
   * Returns the position of the layer.
   * This function will map the position with the [matrix].
   * The callee have to copy the values before the next call of this function.
   */
  protected open val mappedPosition: FloatArray
    get() = screenPositionBuffer.also { buffer ->
      if (dirty) {
        // Remapped once per change; later reads return the shared buffer until setX, setY or a new
        // matrix marks it dirty again.
        dirty = false
        buffer[0] = position[0]
        buffer[1] = position[1]
        // Without a matrix the raw position is used unchanged.
        matrix?.mapPoints(buffer)
      }
    }

  /** The mappedRotation of the layer that should be used during the draw phase */
  open val mappedRotation: Float
    get() = mapValue(rotation)

  /** The X position of the layer in the current canvas space. */
  open val screenX: Float
    get() = mappedPosition[0]

  /** The Y position of the layer in the current canvas space. */
  open val screenY: Float
    get() = mappedPosition[1]
}
