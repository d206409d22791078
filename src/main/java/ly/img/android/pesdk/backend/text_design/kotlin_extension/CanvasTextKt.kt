/*
 * Draws text scaled so that its measured bounds fill the frame's width. The canvas state is saved
 * before the transforms and restored after them.
 */
package ly.img.android.pesdk.backend.text_design.kotlin_extension

import android.graphics.Canvas
import android.graphics.Paint

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.type.DrawableFont

internal fun Canvas.drawTextInFrame(text: String, paint: Paint, frame: PooledRect, fixOffset: Boolean) {
  save()
  val typeface = paint.typeface
  val drawableFont = DrawableFont(typeface)
  val align = paint.textAlign
  val textBounds = drawableFont.getTextBounds(text, 1000f, align = align)
  // The scale is the frame width divided by the width of the bounds measured with 1000f.
  val scale = frame.getWidth() / textBounds.getWidth()
  translate(frame.getLeft(), frame.getTop())
  scale(scale, scale)
  if (fixOffset) {
    // Moves the top-left corner of the bounds onto the frame origin, where the drawing origin
    // would otherwise sit.
    translate(-textBounds.getLeft(), -textBounds.getTop())
  }
  drawText(text, 0f, 0f, paint)
  restore()
}
