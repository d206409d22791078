package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.min

abstract class LayerGroup : SelectableLayer() {
  companion object {
    /**
     * Shared by every group; ids start at 0 and increase by one per call.
     */
    private var idCounter = 0

    /** The global id counter that can be used to register [index] for [LayerGroup] */
    @JvmStatic
    fun nextId(): Int = idCounter++
  }

  init {
    // Half scale makes positionMatrix and transformMatrix offset by half the size, so a group is
    // centred on its position.
    scale[0] = 0.5f
    scale[1] = 0.5f
  }

  /** List of all children layers in this layer group */
  val children: ArrayList<SelectableLayer> = ArrayList()

  /**
   * Smallest screen distance of all child layers.
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  override fun getDistance(vectorPos: TransformedVector): Float {
    getScreenDistance(vectorPos)
    var distance = Float.MAX_VALUE
    val iterator = children.iterator()
    while (iterator.hasNext()) {
      distance = min(distance, iterator.next().getScreenDistance(vectorPos))
    }
    return distance
  }

  /**
   * Should return true if one of the children layers is hit
   *
   * @param vectorPos: destination touch position in screen coordinates
   */
  override fun isInRange(vectorPos: TransformedVector): Boolean {
    // A group counts as in range when any enabled child is hit; its own distance is not compared.
    return children.any {
      it.isHit(vectorPos)
    }
  }

  /** Adds this element to [b] and returns it */
  fun <A, B : MutableCollection<A>> A.addTo(b: B): A {
    b.add(this)
    return this
  }

  /** Adds all elements of this collection to [b] and returns this collection */
  fun <A : Collection<C>, B : MutableCollection<C>, C> A.addAllTo(b: B): A {
    b.addAll(this)
    return this
  }

  /**
   * Lays out the children whenever the transformation has changed
   */
  override fun onTransformChanged() {
    super.onTransformChanged()

    // Every move or matrix change lays the children out again with the newly mapped size.
    layoutElements(mappedWidth, mappedHeight)
  }

  /**
   * Helper method that will be called when the size of the layer has changed or in onTransform
   *
   * @see onTransformChanged
   */
  protected abstract fun layoutElements(width: Float, height: Float)

  override fun draw(canvas: Canvas) {
    children.forEach { it.render(canvas) }
  }

  override fun setContrastColor(contrastReferanceColor: Int) {
    super.setContrastColor(contrastReferanceColor)
    children.forEach {
      it.setContrastColor(contrastReferanceColor)
    }
  }

  override fun clearContrast() {
    super.clearContrast()
    children.forEach {
      it.clearContrast()
    }
  }

  override fun setSize(width: Float, height: Float) {
    // Children are laid out after the size is stored, so layoutElements receives the new
    // mappedWidth and mappedHeight.
    super.setSize(width, height)
    layoutElements(mappedWidth, mappedHeight)
  }

  /* ---------------- LAYER GROUP ------------------- */
  /** Returns the nearest child layer that is in range of the given screen position */
  fun findAtPosition(screenPos: FloatArray): SelectableLayer? {
    return findAtScreenPos(screenPos[0], screenPos[1])
  }

  /** Returns the nearest child layer that is in range of the given screen position */
  fun findAtScreenPos(screenPosX: Float, screenPosY: Float): SelectableLayer? {
    val vector = createTouchVector()
    vector.setDestinationPosition(screenPosX, screenPosY)
    return findNearest(vector).also {
      // The vector is returned to the pool once the search is done, whether or not a layer was
      // found.
      vector.recycle()
    }
  }

  /**
   * Returns the child layer with the smallest screen distance to [vectorPos],
   * if [vectorPos] is in range of this layer, @see[getScreenDistance]
   */
  fun findNearest(vectorPos: TransformedVector): SelectableLayer? {
    // Only the closest child is checked for range: if it is out of range, null is returned even
    // when a farther child would be in range. An empty group also returns null.
    return children.minByOrNull { layer ->
      layer.getScreenDistance(vectorPos)
    }?.takeIf { layer ->
      layer.isInRange(vectorPos)
    }
  }
}
