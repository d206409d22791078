package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.res.ResourcesCompat
import ly.img.android.ApplicationHolder
import ly.img.android.ColorResIds
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.utils.DistanceUtils
import ly.img.android.pesdk.utils.TransformedVector

/**
 * The class to draw the `L` shaped edge. Every edge can be rotate in 90° steps.
 *
 * @see EdgeUIElement.Type
 */
class EdgeUIElement(private val type: EdgeUIElement.Type) : SelectableLayer() {
    /**
     * There are four possible edge forms.
     */
    enum class Type {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private val path = Path()
    override fun draw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    /**
     * The size is fixed by the companion dp constants, so setting the height always throws.
     */
    override fun setHeight(height: Float) {
        throw RuntimeException("Set height is not supported, change EdgeUIElement.EDGE_HEIGHT_IN_DP instead.")
    }

    /**
     * Setting the width always throws, for the same reason as setHeight.
     */
    override fun setWidth(width: Float) {
        throw RuntimeException("Set width is not supported, change EdgeUIElement.EDGE_WIDTH_IN_DP instead.")
    }

    /**
     * For example, 14dp at density 2 gives 28px.
     */
    override fun computeHeight(): Float {
        return EDGE_HEIGHT_IN_DP * density
    }

    override fun computeWidth(): Float {
        return EDGE_WIDTH_IN_DP * density
    }

    /**
     * The path is always built as a top-left L. Each other type adds a 90° step on top of the base
     * rotation to point the L at its corner.
     */
    override var rotation: Float
        get() {
        var deg = 0
        when (type) {
            Type.TOP_RIGHT -> deg = 90
            Type.BOTTOM_RIGHT -> deg = 180
            Type.BOTTOM_LEFT -> deg = 270
            Type.TOP_LEFT -> {}
        }
        return super.rotation + deg
    }
        set(value) {
            super.rotation = value
        }

    /**
     * Get the distance from the given pixel position to the `L` shape.
     *
     * @param vectorPos in transformed local object coordinates
     * @return Distance to the layer as positive number or zero. The unit is in Pixel.
     */
    override fun getDistance(vectorPos: TransformedVector): Float {
        // Distance is measured to the L's corner at (0,0), not to its arms. The pooled vector must
        // be recycled before returning.
        val mappedOffset = TransformedVector.obtain()
        mappedOffset.updateTransformation(transformMatrix, 1, 1)
        mappedOffset.setDestinationPosition(
            vectorPos.getSourceX(),
            vectorPos.getSourceY()
        )
        val distance = DistanceUtils.calculateDistance(
            0f,
            0f,
            mappedOffset.getSourceX(),
            mappedOffset.getSourceY()
        )
        mappedOffset.recycle()
        return distance
    }

    override val defaultColor: Int
        get() = paint.color

    companion object {
        /**
         * Edge width in dp
         */
        @JvmField
        var EDGE_WIDTH_IN_DP = 14f
        /**
         * Edge height in dp
         */
        @JvmField
        var EDGE_HEIGHT_IN_DP = 14f
        /**
         * Color of default edges
         */
        @JvmField
        var EDGE_COLOR = ResourcesCompat.getColor(
            ApplicationHolder.getAppResources(), ColorResIds.edgeColor,
            ApplicationHolder.getAppContext().theme
        )
    }

    /**
     * Constructor of [EdgeUIElement]
     *
     * @param type Selects a edge form
     */
    init {
        enabled = true
        // EDGE_COLOR is read once per instance, so changing it later affects only new edges.
        paint.color = EDGE_COLOR
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = density * TransformUILayer.CORNER_STROKE_WIDTH
        // The L runs from (0,h) up to (0,0) and then right to (w,0), with its corner at the local
        // origin. It is built once from the dp constants at construction time.
        path.moveTo(0f, computeHeight())
        path.lineTo(0f, 0f)
        path.lineTo(computeWidth(), 0f)
    }
}
