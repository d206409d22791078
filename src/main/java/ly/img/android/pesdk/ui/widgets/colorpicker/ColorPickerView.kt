/*
 * Draws a hue gradient from left to right with a transparent-to-black gradient over it, so
 * brightness falls from full at the top to zero at the bottom. A touch maps its point to a fully
 * saturated colour through colorAt, stores it via setSelectedColor and passes it to the listener.
 * onDraw then places a ring at the stored hue and brightness. The gradient shaders depend on the
 * view size, so onSizeChanged rebuilds them before any draw.
 */
package ly.img.android.pesdk.ui.widgets.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * Picks a colour: across the view the hue, downwards the brightness (full saturation on top).
 * A touch selects the colour under it and reports it.
 */
open class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    fun interface SelectionListener {
        fun onColorPickerSelection(color: Int)
    }

    private var listener: SelectionListener? = null
    /**
     * Hue, saturation and value of the selected colour; onDraw reads only the hue and value to
     * place the ring.
     */
    private val hsv = floatArrayOf(0f, 1f, 1f)
    private val huePaint = Paint()
    private val shadePaint = Paint()
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    /** The selected colour. */
    var selectedColor: Int = Color.HSVToColor(hsv)
        private set

    fun setListener(listener: SelectionListener?) {
        this.listener = listener
    }

    fun setSelectedColor(color: Int) {
        selectedColor = color
        Color.colorToHSV(color, hsv)
        invalidate()
    }

    /** The colour at the point of the view. */
    fun colorAt(x: Float, y: Float): Int {
        // Both axes are clamped to 0..1, so a touch dragged outside still gives an edge colour;
        // e.g. width 400 and x 100 give hue 90, and y at half the height gives brightness 0.5.
        val hue = (x / width.coerceAtLeast(1)).coerceIn(0f, 1f) * 360f
        val brightness = 1f - (y / height.coerceAtLeast(1)).coerceIn(0f, 1f)
        return Color.HSVToColor(floatArrayOf(hue.coerceAtMost(359.9f), 1f, brightness))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                setSelectedColor(colorAt(event.x, event.y))
                listener?.onColorPickerSelection(selectedColor)
            }
        }
        // Consuming every event keeps the later moves of the gesture coming to this view.
        return true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Seven stops at 0, 60 … 360 degrees (capped below 360), spaced evenly, cover the hue
        // circle from red back to red.
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf((it * 60f).coerceAtMost(359.9f), 1f, 1f)) }
        huePaint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, hues, null, Shader.TileMode.CLAMP)
        shadePaint.shader = LinearGradient(0f, 0f, 0f, h.toFloat(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), huePaint)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), shadePaint)
        val x = hsv[0] / 360f * width
        val y = (1f - hsv[2]) * height
        canvas.drawCircle(x, y, 8 * resources.displayMetrics.density, markPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((160 * resources.displayMetrics.density).roundToInt(), heightMeasureSpec))
    }
}
