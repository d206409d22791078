/*
 * Describes one piece of placed text by its string, frame, font config, scale and whether its
 * offset is fixed, with equality and hashing over all five.
 */
package ly.img.android.pesdk.backend.text_design.model

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.ConfigItem

class TextDesignElement(
  val text: String,
  val frame: PooledRect,
  val font: ConfigItem,
  private var scale: Float = 1f,
  val isFixOffset: Boolean = false
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextDesignElement) return false

    if (text != other.text) return false
    if (frame != other.frame) return false
    if (font != other.font) return false
    // Float.compareTo is used rather than ==, so NaN scales count as equal and 0.0 differs from
    // -0.0, which agrees with Float.hashCode below.
    if (scale.compareTo(other.scale) != 0) return false
    if (isFixOffset != other.isFixOffset) return false

    return true
  }

  override fun hashCode(): Int {
    var result = text.hashCode()
    result = 31 * result + frame.hashCode()
    result = 31 * result + font.hashCode()
    result = 31 * result + scale.hashCode()
    result = 31 * result + (if (isFixOffset) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "TextDesignElement(text=$text, frame=$frame, font=$font, scale=$scale, fixOffset=$isFixOffset)"
  }

}
