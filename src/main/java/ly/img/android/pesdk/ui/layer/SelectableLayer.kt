package ly.img.android.pesdk.ui.layer

import ly.img.android.pesdk.utils.TransformedVector

/**
 * Selectable Layer
 *
 * A layer that can calculate a distance to an object and answer, if they are hit by this distance
 * (@see touchRadius) or have the possibility to calculate if a given object is inside the layer by it self
 * (@see isInRange)
 *
 * Depending on the information that a layer has on and object lower number mean higher importance to the
 * [LayerGroup.findNearest] implementation.
 */
abstract class SelectableLayer : Layer() {
  companion object {
    /**
     * Maximum radius in [dp] of the touch position. That value is independent of any scale and are calculated
     * in screen coordinates.
     *
     * This value will be multiplied with the current display density to have a more consistent touch radius.
     */
    @JvmField
    var touchRadius = 20f
  }

  /**
   * Index of this layer.
   * Default: -1
   */
  var index: Int = -1

  var enabled = false
  /**
   * @see [Layer.setMatrix]
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  abstract fun getDistance(vectorPos: TransformedVector): Float

  /**
   * Returns the distance of a given [vectorPos] that were defined by [Layer.setMatrix]
   * as pixel on screen space
   *
   * @see getDistance
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  open fun getScreenDistance(vectorPos: TransformedVector): Float {
    // A disabled layer reports Float.MAX_VALUE, so it sorts last in a nearest search and fails the
    // range check for any finite touchRadius.
    return if (enabled)
      inverseMatrix.mapRadius(getDistance(vectorPos))
    else Float.MAX_VALUE
  }

  /**
   * Should return true if the screen distance to [vectorPos] is inside the density scaled [touchRadius]
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  open fun isInRange(vectorPos: TransformedVector): Boolean {
    // touchRadius is in dp, so it is scaled here; e.g. 20 at density 2.0 accepts screen distances
    // up to 40 px, inclusive.
    return touchRadius * density >= getScreenDistance(vectorPos)
  }

  /**
   * Should return true if the layer is enabled and [vectorPos] is in range of it
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  open fun isHit(vectorPos: TransformedVector): Boolean {
    // enabled is checked first, so disabled layers skip the distance computation entirely.
    return enabled && isInRange(vectorPos)
  }
}
