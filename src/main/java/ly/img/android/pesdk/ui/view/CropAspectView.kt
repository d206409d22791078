/*
 * Draws a rectangle of a configurable aspect ratio inside the view's padding, as a filled rect
 * with a thin outline on top. Fill and stroke colors come from theme attributes as color state
 * lists. They are resolved again whenever the drawable state changes, so they follow states such
 * as pressed or selected. Setting aspect triggers a redraw.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import kotlin.jvm.JvmOverloads
import kotlin.math.floor
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.ui.transform.TransformStyleable

class CropAspectView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density

    private var strokeColor: Int = Color.TRANSPARENT
    private var fillColor: Int = Color.TRANSPARENT

    internal var strokeColorStateList: ColorStateList? = null
    internal var fillColorStateList: ColorStateList? = null

    val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Width-to-height ratio passed to the rect generator with a height of 1, and each change
     * invalidates the view.
     */
    var aspect: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    init {
        setWillNotDraw(false)

        context.theme.obtainStyledAttributes(
            attrs,
            TransformStyleable.cropViewStyleable,
            defStyleAttr,
            0
        ).apply {
            val typedValue = TypedValue()
            if (getValue(TransformStyleable.styleableStrokeColor, typedValue)) {
                // A nonzero resource id means the attribute references a color resource, possibly
                // a selector. Otherwise the raw color value is wrapped as a single-color list.
                strokeColorStateList = if (typedValue.resourceId != 0)
                    ResourcesCompat.getColorStateList(this@CropAspectView.resources, typedValue.resourceId, context.theme)
                else ColorStateList.valueOf(typedValue.data)
            }
            if (getValue(TransformStyleable.styleableFillColor, typedValue)) {
                fillColorStateList = if (typedValue.resourceId != 0)
                    ResourcesCompat.getColorStateList(this@CropAspectView.resources, typedValue.resourceId, context.theme)
                else ColorStateList.valueOf(typedValue.data)
            }
            recycle()
        }
        // Resolves the initial colors, since the state lists are only filled in after the
        // superclass constructor has run.
        drawableStateChanged()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val state = drawableState
        strokeColorStateList?.let {
            // The current color is the fallback, so a state the list doesn't match keeps the
            // previous color.
            strokeColor = it.getColorForState(state, strokeColor)
        }
        fillColorStateList?.let {
            fillColor = it.getColorForState(state, fillColor)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.run {
            color = fillColor
            style = Paint.Style.FILL
            strokeWidth = 0f
            // Stroke width is half a density-independent pixel, for example 1.5 px at density 3.
            val strokeSize = 0.5f * density

            // Fill rect is shrunk by the stroke size so it stays inside the outline.
            val viewRect = PooledRect.generateCenteredRect(
                aspect.toDouble(),
                1.0,
                width - paddingLeft.toDouble() - paddingRight - strokeSize,
                height - paddingTop.toDouble() - paddingBottom - strokeSize
            )
            // Shifts the fill by half the stroke, rounded down: with paddingLeft 8 and a 1.5 px
            // stroke, floor(8.75) gives 8.
            viewRect.offset(
                floor(paddingLeft + strokeSize / 2.0).toFloat(),
                floor(paddingTop + strokeSize / 2.0).toFloat()
            )
            canvas.drawRect(viewRect, paint)
            // Pooled rects go back to the pool once they are drawn.
            viewRect.recycle()

            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = strokeSize
            val strokeRect = PooledRect.generateCenteredRect(
                aspect.toDouble(),
                1.0,
                width - paddingLeft.toDouble() - paddingRight,
                height - paddingTop.toDouble() - paddingBottom
            )
            strokeRect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
            canvas.drawRect(strokeRect, paint)
            strokeRect.recycle()
        }
    }

    companion object
}
