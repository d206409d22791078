/*
 * Draws a centered circular mask as a filled circle with an outline around it. Fill and stroke
 * colors come from theme attributes as color state lists. They are resolved again on every
 * drawable state change and applied at the next draw.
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
import kotlin.math.max
import ly.img.android.pesdk.ui.transform.TransformStyleable

class CropMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context,attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density

    private var strokeColor: Int = Color.TRANSPARENT
    private var fillColor: Int = Color.TRANSPARENT

    internal var strokeColorStateList: ColorStateList? = null
    internal var fillColorStateList: ColorStateList? = null

    val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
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
                // A nonzero resource id is a color resource reference. Otherwise the raw color is
                // wrapped as a single-color list.
                strokeColorStateList = if (typedValue.resourceId != 0)
                    ResourcesCompat.getColorStateList(this@CropMaskView.resources, typedValue.resourceId, context.theme)
                else ColorStateList.valueOf(typedValue.data)
            }
            if (getValue(TransformStyleable.styleableFillColor, typedValue)) {
                fillColorStateList = if (typedValue.resourceId != 0)
                    ResourcesCompat.getColorStateList(this@CropMaskView.resources, typedValue.resourceId, context.theme)
                else ColorStateList.valueOf(typedValue.data)
            }
            recycle()
        }
        // Computes the initial colors from the lists read above.
        drawableStateChanged()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val state = drawableState
        strokeColorStateList?.let {
            // States the list doesn't match fall back to the current color.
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
            val strokeSize = 0.5f * density

            // The radius uses only the width and the largest of left, top and bottom padding. For
            // example, width 200 with 10 px paddings gives 90.
            val viewRadius =  (width/2f) - max(paddingLeft, max(paddingTop, paddingBottom))
            // The mask takes 65% of that radius, so 90 becomes 58.5.
            var maskRadius = viewRadius * .65f
            // The fill radius is reduced by the stroke width so it sits inside the outline. At
            // density 2, 58.5 becomes 57.5.
            canvas.drawCircle(width/2f, height/2f, maskRadius - strokeSize, paint);

            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = strokeSize
            // The outline is drawn after the fill so it stays on top.
            canvas.drawCircle(width/2f, height/2f, maskRadius, paint)
        }
    }

    companion object
}
