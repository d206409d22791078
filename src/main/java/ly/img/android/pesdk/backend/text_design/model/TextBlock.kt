/*
 * Holds the laid-out rows of a text block together with its width and with insets and line spacing
 * given relative to that width, and turns them into a pixel size.
 */
package ly.img.android.pesdk.backend.text_design.model

import android.graphics.RectF

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

class TextBlock(
  private val text: String,
  private val lines: ArrayList<Words>,
  val relativeInsets: PooledRect,
  private val relativeLineSpacing: Float,
  private val rows: List<TextDesignRow>,
  val background: TextDesignBackground?,
  private val width: Float
) {
  fun getRelativeLineSpacing(): Float = relativeLineSpacing
  fun getRows(): List<TextDesignRow> = rows

  /**
   * Calculates the real size of the text box in pixel.
   *
   * @return the size of the text box.
   */
  fun measureSize(): SizeValue {
    // Gaps fall only between rows, hence the size minus one; example: width 100, spacing 0.05, two
    // rows of height 20 and top and bottom insets of 0.1 give 40 + 5 + 20 = 65 high and 100 wide,
    // since only top and bottom insets add height.
    val spaceBetweenLines = (rows.size - 1) * relativeLineSpacing * width
    var rowsHeight = 0f
    for (row in rows) {
      rowsHeight += row.size.height
    }
    val textBlockHeight = rowsHeight + spaceBetweenLines
    val inset = RectF(
      relativeInsets.left * width,
      relativeInsets.top * width,
      relativeInsets.right * width,
      relativeInsets.bottom * width
    )
    val totalHeight = textBlockHeight + (inset.top + inset.bottom);
    return SizeValue(
      width = width,
      height = totalHeight
    )
  }
}
