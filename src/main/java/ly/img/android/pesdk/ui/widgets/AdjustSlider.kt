/*
 * Draws a horizontal scale with a tick at each whole number from min to max, shifted so that the
 * current value sits under the fixed centre line. A drag moves the value against the direction of
 * the finger, by the dragged share of the range. Every real change redraws the view and reports to
 * the listener, flagged as from the user only while a drag applies it.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A scale between [min] and [max] with its zero mark in the middle; dragging sideways moves the
 * value by the distance of the drag (the whole width is the whole range).
 */
open class AdjustSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    fun interface ChangeListener {
        fun onChanged(slider: AdjustSlider, value: Float, fromUser: Boolean)
    }

    private var listener: ChangeListener? = null
    private var lastX = 0f
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = density }

    var min: Float = -45f
    var max: Float = 45f

    /** Whether the value is being changed by the user's drag. */
    private var changingFromUser = false

    var value: Float = 0f
        set(value) {
            // The value is held between the smaller and the larger bound, so a swapped min and max
            // still gives a range. A value that is equal after clamping neither redraws nor
            // notifies.
            val held = value.coerceIn(minOf(min, max), maxOf(min, max))
            if (held != field) {
                field = held
                invalidate()
                listener?.onChanged(this, held, changingFromUser)
            }
        }

    fun setChangeListener(listener: ChangeListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the drag once it has started.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                val range = max - min
                // Dragging left raises the value: with a range of 90 and a width of 900, moving
                // 100 px left adds 10. A zero width adds nothing.
                val delta = if (width > 0) (lastX - event.x) / width * range else 0f
                lastX = event.x
                // The flag is true only during this assignment, so changes set from code report
                // fromUser as false.
                changingFromUser = true
                value += delta
                changingFromUser = false
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((48 * density).roundToInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val range = max - min
        if (range <= 0f) return
        val center = width / 2f
        val step = width / range
        // Ticks start at min rounded to a whole number and step by one. Each multiple of 5 is half
        // the height, and the others are a quarter.
        var mark = min.roundToInt()
        while (mark <= max) {
            // With a width of 900, a range of 90 and a value of 10, the step is 10 px, so the zero
            // tick lies at the centre minus 100.
            val x = center + (mark - value) * step
            val length = if (mark % 5 == 0) height / 2f else height / 4f
            canvas.drawLine(x, (height - length) / 2f, x, (height + length) / 2f, paint)
            mark++
        }
        // The fixed centre line marks the current value.
        canvas.drawLine(center, 0f, center, height.toFloat(), paint)
    }
}
