/*
 * Places two arrow thumbs centered horizontally, one above and one below the frame, and shows or
 * hides them together. setSize records the raw size before the parent sizing runs, since
 * layoutElements derives the thumb gap from it.
 */
package ly.img.android.pesdk.ui.layer

import ly.img.android.pesdk.kotlin_extension.atLeast
import kotlin.math.max

/** Double Arrow Layer */
class DoubleArrowLayer(
  thumpDrawable: Int
) : FrameUIElement() {

  companion object {
    @JvmField
    var THUMB_OFFSET = 28f
    /**
     * Taken once per class load from the shared counter, so every instance's thumbs share this
     * index.
     */
    val layerId = LayerGroup.nextId()
  }

  private var highlighted = false
  private val thumbs = 0.until(2).map {
    ArrowThumbUIElement(
        ArrowThumbUIElement.THUMB_ALIGNMENT.CENTER,
        thumpDrawable)
    .also { layer ->
      setWidth(THUMB_OFFSET * density)
      // Thumbs start hidden and untouchable, since highlighted is still false.
      layer.enabled = highlighted
      layer.visible = highlighted
    }
  }.addAllTo(children)

  private var lastWidth: Float = 0f
  private var lastHeight: Float = 0f
  private var thumbRatio = 0.1f

  init {
    // Raises the height floor in computeHeight and the minimum thumb gap.
    baseOffset += THUMB_OFFSET * density

    thumbs.also{ (first, second) ->
      first.index = layerId
      second.index = layerId
    }
  }

  override fun setSize(width: Float, height: Float) {
    // Stored first because the parent may call layoutElements, which reads them.
    lastWidth = width
    lastHeight = height
    super.setSize(width, height)
  }

  override fun layoutElements(width: Float, height: Float) {
    super.layoutElements(width, height)

    // With a 400 by 300 size and ratio 0.1 the gap is 40, unless baseOffset is larger.
    val nodeOffset = atLeast(max(lastWidth, lastHeight) * thumbRatio, baseOffset)

    thumbs[0].also { first ->
      first.setX(width / 2f)
      first.setY(0f - nodeOffset)
    }

    thumbs[1].also { second ->
      second.setX(width / 2f)
      second.setY(height + nodeOffset)
      // The lower thumb is turned to point away from the frame.
      second.rotation = 180f
    }
  }

  fun setHighlighted(visible: Boolean) {
    if (highlighted != visible) {
      thumbs.forEach { thumb ->
        thumb.visible = visible
        thumb.enabled = visible
      }
    }
    highlighted = visible
  }

  fun setThumbRatio(ratio: Float) {
    this.thumbRatio = ratio
  }
}
