package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import ly.img.android.ApplicationHolder
import ly.img.android.ColorResIds
import ly.img.android.pesdk.backend.layer.TransformUILayer
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.utils.DistanceUtils
import ly.img.android.pesdk.utils.TransformedVector
import kotlin.math.abs

/**
 * This class is a simple line.
 */
class LineUIElement(
    private var color: Int = ResourcesCompat.getColor(
        ApplicationHolder.getAppResources(),
        ColorResIds.lineColor,
        ApplicationHolder.getAppContext().theme
    ),
    thicknessInDp: Float = TransformUILayer.CORNER_STROKE_WIDTH
) : SelectableLayer() {
    /**
     * Set the thickness orientation for the [setLine] method.
     */
    enum class ThicknessDirection {
        TOP, CENTER, BOTTOM
    }

    private val defaultLineColor: Int

    /**
     * Made public so groups can size the line directly.
     */
    public override fun setWidth(value: Float) {
        super.setWidth(value)
    }

    public override fun computeWidth(): Float {
        return super.computeWidth()
    }

    /**
     * The line runs along the x axis from 0 to the width. Its thickness comes from the stroke
     * width, and the color is reapplied on every draw.
     */
    override fun draw(canvas: Canvas) {
        val paint = paint
        paint.color = color
        canvas.drawLine(0f, 0f, computeWidth(), 0f, paint)
    }

    /**
     * Get the distance from the pixel position for this layer.
     *
     * @param vectorPos in transformed local object coordinates
     * @return Distance to the layer as positive number or zero. The unit is in Pixel.
     */
    override fun getDistance(vectorPos: TransformedVector): Float {
        val mappedOffset = TransformedVector.obtain()
        mappedOffset.updateTransformation(transformMatrix, 1, 1)
        mappedOffset.setDestinationPosition(
            vectorPos.getSourceX(),
            vectorPos.getSourceY()
        )
        val durability =
            (SelectableLayer.touchRadius * density - computeWidth()).atLeast(
                0f
            )
        var distance: Float
        // Within range, this is how far y lies outside the band from 0 to height, and 0 inside it.
        // For example, height 4 and y 7 give |2-7|-2 = 3.
        distance =
            if (mappedOffset.getSourceX() >= -durability
                && mappedOffset.getSourceX() <= computeWidth() + durability
            ) {
                (abs(computeHeight() / 2 - mappedOffset.getSourceY()) - (computeHeight() / 2.0f))
                    .atLeast(0f)
            } else {
                // A point beyond either end ranks as farthest away.
                java.lang.Float.MAX_VALUE
            }
        mappedOffset.recycle()
        return distance
    }

    override val defaultColor: Int
        get() = defaultLineColor

    /**
     * The constructor of [LineUIElement].
     *
     * @param color            The default color.
     * @param thicknessInDp    The thickness in dp
     */
    init {
        // This keeps the constructor color as the default even if color is changed later.
        defaultLineColor = color
        scale[0] = 0f
        scale[1] = 0f
        setHeight(thicknessInDp * density)
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = thicknessInDp * density
    }

    /**
     * Width becomes the distance from start to end, and rotation the angle plus 180°. The y offset
     * and scale[1] move together (0, 0.5 or 1 of the height), depending on the thickness
     * direction.
     */
    fun setLine(
        startX: Float, startY: Float, endX: Float, endY: Float,
        type: ThicknessDirection
    ) {
        setX(startX)
        setY(when (type) {
            ThicknessDirection.TOP -> {
                0f
            }
            ThicknessDirection.CENTER -> {
                computeHeight() / 2
            }
            ThicknessDirection.BOTTOM -> {
                computeHeight()
            }
        } + startY)
        scale[1] = when (type) {
            ThicknessDirection.TOP -> {
                0f
            }
            ThicknessDirection.CENTER -> {
                .5f
            }
            ThicknessDirection.BOTTOM -> {
                1f
            }
        }
        setWidth(DistanceUtils.calculateDistance(startX, startY, endX, endY))
        rotation = (DistanceUtils.angle(startX, startY, endX, endY) + 180)
    }
}
