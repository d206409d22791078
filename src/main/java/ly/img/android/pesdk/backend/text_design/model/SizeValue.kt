package ly.img.android.pesdk.backend.text_design.model

import ly.img.android.pesdk.backend.model.ImageSize

class SizeValue(
  private var width: Float,
  private var height: Float
) {
  companion object {
    @JvmField
    val ZERO = SizeValue(0f, 0f)
  }

  constructor(size: ImageSize) : this(size.width, size.height)

  /**
   * Plain float division: a height of 0 gives Infinity, or NaN when width is also 0.
   */
  fun getAspectRatio(): Float = width / height
  fun getHeight(): Float = height
  fun setHeight(height: Float) {
    this.height = height
  }

  fun getWidth(): Float = width
  override fun equals(other: Any?): Boolean = when {
    this === other -> true
    javaClass != other?.javaClass -> false
    else -> {
      other as SizeValue
      width == other.width && height == other.height
    }
  }

  /**
   * Combines both fields so that sizes equal under equals hash alike.
   */
  override fun hashCode(): Int = 31 * width.hashCode() + height.hashCode()

  override fun toString(): String = "SizeValue{ width=$width, height=$height }"
}
