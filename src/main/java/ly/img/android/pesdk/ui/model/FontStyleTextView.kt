/*
 * Draws the view's text as one filled path instead of letting the base text view paint it. Each
 * draw call filters the current text, or falls back to a string resource when nothing printable is
 * left. It builds a glyph path at ten times the text size, then scales the canvas by 0.1 around
 * the view centre and shifts the path so its bounds sit centred. filterText keeps the last input
 * and its result, so redraws with unchanged text skip the regex. The layer type is chosen once in
 * init from the API level.
 */
package ly.img.android.pesdk.ui.model

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.regex.Pattern
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.ui.text.TextStrings

open class FontStyleTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

  var cachedResult: String = ""
  var cachedText: CharSequence? = null

  init {
    setIncludeFontPadding(false)

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      setLayerType(LAYER_TYPE_SOFTWARE, null)
    } else {
      setLayerType(LAYER_TYPE_HARDWARE, null)
    }
  }

  val drawBounds: PooledRect = PooledRect.obtain()
  /**
   * Matches any character that is not a letter, number, punctuation mark or separator, so symbols
   * such as emoji are removed.
   */
  val textRegex = "[^\\p{L}\\p{N}\\p{P}\\p{Z}]"
  val defaultText = resources.getText(TextStrings.textString12).toString()
  val drawPaint = TextPaint().also {
    it.style = Paint.Style.FILL
  }
  val drawPath = Path()

  @SuppressLint("MissingSuperCall")
  override fun draw(canvas: Canvas) {
    // -- create arguments
    drawPaint.color = textColors.getColorForState(drawableState, textColors.defaultColor)
    drawPaint.typeface = typeface
    // The path is built at ten times the size and the canvas is scaled by 0.1 below, so the glyphs
    // end up at the view's text size; for example, 14 px becomes 140 px in the path.
    drawPaint.textSize = textSize * 10

    // -- calculate text position and bounds
    val text = filterText(text).let { if (it.isNullOrBlank()) defaultText else it }
    drawPaint.getTextPath(text, 0, text.length, 0f, 0f, drawPath)
    // The path starts at baseline y = 0, so drawBounds.top is usually negative and the translate
    // below has to cancel it.
    drawPath.computeBounds(drawBounds, false)

    // -- draw custom font
    canvas.scale(
        0.1f,
        0.1f,
        (width.toFloat()) / 2,
        (height.toFloat()) / 2
    )

    // -- center font in draw perimeter
    canvas.translate(
        (-drawBounds.left + (width - drawBounds.width) / 2),
        -drawBounds.top + (height - drawBounds.height) / 2
    )

    canvas.drawPath(drawPath, drawPaint)
  }

  /**
   * A hit requires equality with the last input only, and a miss compiles the pattern again.
   */
  fun filterText(text: CharSequence): String {
    if (text == cachedText) {
      return cachedResult
    } else {
      cachedResult = Pattern.compile(textRegex).matcher(text).replaceAll("")
      cachedText = text
    }

    return cachedResult
  }

  // Final, because it is called during construction
  final override fun setLayerType(layerType: Int, paint: Paint?) {
    super.setLayerType(layerType, paint)
  }
}
