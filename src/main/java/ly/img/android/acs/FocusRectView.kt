/*
 * Draws a tap-to-focus square and starts camera focusing from touches. Each touch event goes
 * through focusAt, which shows a square around the touch in opaque white, registers this view as
 * the camera's focus callback and starts a focus action at a normalized metering point.
 * onFocusResult then tints the square green on success or red on failure and fades it out.
 * Animators write focusAlpha and focusColor, whose setters invalidate so that onDraw repaints at
 * each step.
 */
package ly.img.android.acs

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.MeteringPointFactory
import ly.img.android.pesdk.backend.model.chunk.PooledRect

class FocusRectView(context: Context?, attrs: AttributeSet?) : View(context, attrs),
    Camera.FocusCallback {
    private var focusRect: PooledRect? = null

    /**
     * The alpha of the currently shown focus rect. Use for animations.
     */
    @Deprecated("")
    var focusAlpha = 0f
        set(value) {
            // ObjectAnimator sets this by name in onFocusResult, so this setter and its invalidate
            // run on every frame; 0 hides the rect and 1 draws it opaque.
            field = value
            invalidate()
        }

    /**
     * The color of the currently shown focus rect. Use for animations.
     */
    @set:Deprecated("")
    protected var focusColor: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    private var focusAnimator: Animator? = null
    private val density: Float
    private val argbEvaluator: ArgbEvaluator
    private val meteringPointFactory: MeteringPointFactory
    private val paint: Paint

    init {
        density = getResources().displayMetrics.density
        argbEvaluator = ArgbEvaluator()
        this.meteringPointFactory = object : MeteringPointFactory() {
            // Normalizes view pixels to 0..1 by the measured size, so a tap at x 540 in a 1080 px
            // wide view becomes 0.5.
            override fun convertPoint(x: Float, y: Float): PointF {
                return PointF(
                    x / getMeasuredWidth(),
                    y / getMeasuredHeight()
                )
            }
        }

        paint = Paint()
        paint.setColor(-0x1)
        paint.setStyle(Paint.Style.STROKE)
        paint.setAntiAlias(true)
        paint.setStrokeCap(Paint.Cap.ROUND)
        paint.setStrokeJoin(Paint.Join.ROUND)
        paint.setStyle(Paint.Style.STROKE)
    }

    private fun showFocusRect(rect: PooledRect) {
        // Cancelling first stops a pending fade from hiding the new rect.
        if (focusAnimator != null) {
            focusAnimator!!.cancel()
        }

        // The shown rect stays in use until the next one replaces it.
        focusRect?.recycle()
        focusRect = rect

        this.focusAlpha = 1f
        this.focusColor = -0x1
        invalidate()
    }

    @Synchronized
    private fun focusAt(event: MotionEvent, width: Int, height: Int) {
        // At density 3 the square is 150 px, so a touch at (300, 400) gives a half-size of 75 and
        // the rect (225, 325, 375, 475).
        val focusRectWidth = Math.round(50 * density)
        val focusRectHeight = Math.round(50 * density)

        val rect = PooledRect.obtain(
            (event.x - focusRectWidth / 2).toInt(), (event.y - focusRectHeight / 2).toInt(),
            (event.x + focusRectWidth / 2).toInt(), (event.y + focusRectHeight / 2).toInt()
        )
        showFocusRect(rect)

        val camera = Camera.getInstance(getContext())

        // Registered before startFocus so that the result of this action reaches onFocusResult.
        camera.setFocusCallback(this)

        val aPoint = meteringPointFactory.createPoint(event.x, event.y, focusAreaSize)
        val focusAction = FocusMeteringAction.Builder(aPoint).build()
        camera.startFocus(focusAction)
    }

    private fun updateFocusColor(animation: ValueAnimator) {
        this.focusColor = animation.getAnimatedValue() as Int
    }

    override fun onFocusResult(success: Boolean, camera: Camera?) {
        val animationDuration: Long = 500


        if (focusAnimator != null) {
            focusAnimator!!.cancel()
        }
        val allAnimations = AnimatorSet()
        val showFocusAnimation = AnimatorSet()
        // Goes from the current color, which is white after a fresh tap, to opaque green or red.
        val fadeAnimation = ValueAnimator.ofObject(
            argbEvaluator,
            this.focusColor,
            if (success) 0xFF00FF00.toInt() else 0xFFFF0000.toInt()
        )
        fadeAnimation.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                updateFocusColor(animation)
            }
        })
        showFocusAnimation.playTogether(
            ObjectAnimator.ofFloat(this, "focusAlpha", this.focusAlpha, 1f),
            fadeAnimation
        )
        showFocusAnimation.setDuration(animationDuration)

        val hideFocusAnimation = AnimatorSet()
        // Start values are read here, when the animators are built, not when each phase begins.
        hideFocusAnimation.playTogether(
            ObjectAnimator.ofFloat(
                this,
                "focusAlpha",
                this.focusAlpha,
                0f
            )
        )
        // Overall timing is a 500 ms tint, a 1000 ms hold, then a 500 ms fade, about 2 s in all.
        hideFocusAnimation.setStartDelay((animationDuration * 2).toLong())
        hideFocusAnimation.setDuration(animationDuration)

        allAnimations.playSequentially(showFocusAnimation, hideFocusAnimation)

        this.focusAnimator = allAnimations
        allAnimations.start()
    }

    /**
     * Draws the focus rect while it is visible.
     *
     * @param canvas the canvas on which the focus rect will be drawn
     */
    public override fun onDraw(canvas: Canvas) {
        // focusAlpha starts at 0, so before the first tap sets focusRect nothing is drawn and the
        // !! below is not reached.
        if (focusAlpha == 0.0f) return

        paint.setStrokeWidth(2 * density)
        paint.setColor(this.focusColor)
        // Applied after setColor, which would otherwise replace it; an alpha of 0.5 gives
        // round(127.5) = 128.
        paint.setAlpha(Math.round(focusAlpha * 255))

        canvas.drawRect(focusRect!!, paint)
    }

    /**
     * Starts focusing at the touched position.
     *
     * @param event The motion event.
     * @return The result of the default touch handling.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The default handling runs first, and its result is returned unchanged.
        val onTouchEventReturnValue = super.onTouchEvent(event)

        val width: Int = getMeasuredWidth()
        val height: Int = getMeasuredHeight()
        focusAt(event, width, height)

        return onTouchEventReturnValue
    }


    companion object {
        /**
         * One metering point size, shared by every instance.
         */
        private val focusAreaSize: Float

        /**
         * Default FocusArea in normalized size
         */
        init {
            focusAreaSize = MeteringPointFactory.getDefaultPointSize()
        }
    }
}
