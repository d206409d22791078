package wix.com.mediamanager.wixmedia.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * The red mark of the record button: a circle that morphs into a rounded square when recording
 * starts, and back into a circle when it stops.
 */
class MorphingCircleView(context: Context) : View(context) {

  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.RED
    style = Paint.Style.FILL
  }
  private val rect = RectF()

  /** 0 is the circle, 1 the square. */
  private var morph = 0f
  /** The shape the last morph heads for, reached or not. */
  private var morphTarget = 0f
  private var animator: ValueAnimator? = null

  /**
   * Animates to the other shape and calls onEnd once the animation has finished.
   */
  fun animateMorph(onEnd: () -> Unit) {
    animator?.removeAllListeners()
    animator?.cancel()
    val target = 1f - morphTarget
    morphTarget = target
    animator = ValueAnimator.ofFloat(morph, target).apply {
      duration = 250
      addUpdateListener {
        morph = it.animatedValue as Float
        invalidate()
      }
      addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
          morph = target
          invalidate()
          onEnd()
        }
      })
      start()
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val full = minOf(width, height).toFloat()
    // The circle fills 70% of the view, the square 40%.
    val side = full * (0.7f - 0.3f * morph)
    val radius = side / 2f * (1f - 0.8f * morph)
    rect.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f)
    canvas.drawRoundRect(rect, radius, radius, paint)
  }
}
