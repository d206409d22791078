package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A horizontal slider between [min] and [max], in [steps] steps. While a drag comes near the
 * [snapValue] it holds there; [neutralStartPoint] is where the highlighted part of the track
 * starts. A drag reports every change and its end to the [SeekSliderListener].
 */
open class SeekSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    interface SeekSliderListener {
        /** The value changed by the user's drag. */
        fun onSeekValueChanged(seekSlider: SeekSlider, value: Float)

        /** The user's drag ended at the value. */
        fun onSeekStopped(seekSlider: SeekSlider, value: Float)
    }

    private var listener: SeekSliderListener? = null
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 2 * density }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = 2 * density }
    private val thumbRadius = 8 * density

    var min: Float = 0f
        set(value) {
            field = value
            this.value = this.value
        }

    var max: Float = 1f
        set(value) {
            field = value
            this.value = this.value
        }

    /** The number of steps between min and max; 0 or less for a continuous slider. */
    var steps: Int = 0
        set(value) {
            field = value
            this.value = this.value
        }

    /** The value a drag snaps to when it comes within 5 % of the range; null for none. */
    var snapValue: Float? = null

    /** The start of the highlighted part of the track (held within the range when drawn). */
    var neutralStartPoint: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    var value: Float = 0f
        set(value) {
            field = roundToStep(value.coerceIn(minOf(min, max), maxOf(min, max)))
            invalidate()
        }

    /** The value as a part of the range, 0 at min and 1 at max. */
    var percentageProgress: Float
        get() = if (max == min) 0f else (value - min) / (max - min)
        set(progress) {
            value = min + progress * (max - min)
        }

    fun setMinMax(min: Float, max: Float) {
        this.min = min
        this.max = max
    }

    fun setRange(min: Float, max: Float) = setMinMax(min, max)

    fun setOnSeekBarChangeListener(listener: SeekSliderListener?) {
        this.listener = listener
    }

    private fun roundToStep(value: Float): Float {
        if (steps <= 0 || max == min) return value
        val stepSize = (max - min) / steps
        return min + ((value - min) / stepSize).roundToInt() * stepSize
    }

    private fun valueAt(x: Float): Float {
        val trackWidth = (width - 2 * thumbRadius).coerceAtLeast(1f)
        val progress = ((x - thumbRadius) / trackWidth).coerceIn(0f, 1f)
        val newValue = min + progress * (max - min)
        val snap = snapValue
        return if (snap != null && abs(newValue - snap) <= abs(max - min) * SNAP_DISTANCE) snap else newValue
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val newValue = valueAt(event.x)
                if (newValue != value || event.actionMasked == MotionEvent.ACTION_DOWN) {
                    value = newValue
                    listener?.onSeekValueChanged(this, value)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                listener?.onSeekStopped(this, value)
            }
        }
        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((48 * density).roundToInt(), heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        val trackWidth = width - 2 * thumbRadius
        fun xOf(v: Float) = thumbRadius + trackWidth * (if (max == min) 0f else (v - min) / (max - min))
        canvas.drawLine(thumbRadius, y, width - thumbRadius, y, trackPaint)
        canvas.drawLine(xOf(neutralStartPoint.coerceIn(minOf(min, max), maxOf(min, max))), y, xOf(value), y, rangePaint)
        canvas.drawCircle(xOf(value), y, thumbRadius, rangePaint)
    }

    companion object {
        /** Snap distance, as a part of the range. */
        private const val SNAP_DISTANCE = 0.05f
    }
}
