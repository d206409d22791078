/*
 * A mutable pair of float width and height with value equality, used as a size that can also be
 * built from an ImageSize.
 */
package ly.img.android.pesdk.backend.text_design.model

import ly.img.android.pesdk.backend.model.ImageSize

class SizeValue(
  var width: Float,
  var height: Float
) {
  companion object {
    @JvmField
    val ZERO = SizeValue(0f, 0f)
  }

  constructor(size: ImageSize) : this(size.width.toFloat(), size.height.toFloat())

  /**
   * A zero height gives Infinity, or NaN when the width is also zero.
   */
  val aspectRatio: Float
    get() = width / height

  override fun equals(other: Any?): Boolean = when {
    this === other -> true
    javaClass != other?.javaClass -> false
    else -> {
      other as SizeValue
      width == other.width && height == other.height
    }
  }

  override fun hashCode(): Int = 31 * width.hashCode() + height.hashCode()

  override fun toString(): String = "SizeValue{ width=$width, height=$height }"
}
