/*
 * SnapGuides decides when a dragged or rotated sprite should snap to guide positions inside an
 * area or to preset rotation angles, and it draws guide lines for the snaps that are in effect.
 * Each call to the horizontal or vertical snap methods builds its candidate positions from the
 * current area and sprite rect. snapX, snapY and snapRotation store snapped flags, draw reads
 * those flags, and reset clears them, so the snap calls have to come before draw. The preview
 * methods run the same computation but never change the flags.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.kotlin_extension.limitedTo
import ly.img.android.pesdk.utils.TransformedVector
import ly.img.android.pesdk.utils.normalizeAngleFloat
import ly.img.android.pesdk.utils.previewSnap
import ly.img.android.pesdk.utils.resolveColor
import ly.img.android.pesdk.utils.snapAngleRange
import ly.img.android.pesdk.utils.snapToNearestPoint
import ly.img.android.pesdk.utils.snapToPoints
import kotlin.math.abs
import kotlin.math.min

class SnapGuides(
    snapRangeInDP: Float,
    snapPaddingInPercentageLeft: Float,
    snapPaddingInPercentageTop: Float,
    snapPaddingInPercentageRight: Float,
    snapPaddingInPercentageBottom: Float,
    private val snapToHorizontalCenter: Boolean,
    private val snapToVerticalCenter: Boolean,
    rotationSnapPoints: FloatArray,
    stateHandler: StateHandler
) {
    /**
     * Paddings are fractions of the area's shorter side. For an area of 1000x600 with a padding of
     * 0.05, the edge guide sits 30 px inside the border.
     */
    private val snapPaddingLeft: Float = snapPaddingInPercentageLeft
    private val snapPaddingTop: Float = snapPaddingInPercentageTop
    private val snapPaddingRight: Float = snapPaddingInPercentageRight
    private val snapPaddingBottom: Float = snapPaddingInPercentageBottom

    private var density = ApplicationHolder.getAppResources().displayMetrics.density
    /**
     * Snap range in pixels. With a density of 2 and 10 dp, the range is 20 px.
     */
    private var snapRange: Float = density * snapRangeInDP

    /**
     * An infinite or NaN padding turns off snapping for that edge. Any finite padding turns it on.
     */
    private val topSnapEnabled: Boolean = !snapPaddingInPercentageTop.isInfinite() && !snapPaddingInPercentageTop.isNaN()
    private val leftSnapEnabled: Boolean = !snapPaddingInPercentageLeft.isInfinite() && !snapPaddingInPercentageLeft.isNaN()
    private val rightSnapEnabled: Boolean = !snapPaddingInPercentageRight.isInfinite() && !snapPaddingInPercentageRight.isNaN()
    private val bottomSnapEnabled: Boolean = !snapPaddingInPercentageBottom.isInfinite() && !snapPaddingInPercentageBottom.isNaN()


    /**
     * These counts size the reused position arrays. They must match the number of writes in
     * getHorizontalSnapPositions and getVerticalSnapPositions.
     */
    private val horizontalSnapCount = booleanArrayOf(snapToHorizontalCenter, leftSnapEnabled, rightSnapEnabled).count { it }
    private val verticalSnapCount = booleanArrayOf(snapToVerticalCenter, topSnapEnabled, bottomSnapEnabled).count { it }

    private val hasRotationSnap: Boolean
    private val hasHorizontalSnap: Boolean
    private val hasVerticalSnap: Boolean

    private val centerLinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = stateHandler.resolveColor(SnapGuideColors.centerLineColorId, null)
        strokeWidth = density
    }

    private val rotationLinePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = stateHandler.resolveColor(SnapGuideColors.rotationLineColorId, null)
        strokeWidth = density
        strokeCap = Paint.Cap.ROUND
        pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f)
    }
    private val boundsPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        style = Paint.Style.STROKE
        color = stateHandler.resolveColor(SnapGuideColors.boundsColorId, null)
        strokeWidth = density
        strokeCap = Paint.Cap.ROUND
        pathEffect = DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f)
    }

    private var snappedHorizontally = false
    private var snappedVertically = false
    private var rotationSnapped = false

    private var rotationSnapPoints: FloatArray

    init {
        rotationSnapPoints.apply {
            val min = minOrNull() ?: 0f
            val max = maxOrNull() ?: 360f

            // The list wraps around when the gap between the largest point and the smallest point
            // plus 360 is at least 0.1. For {0, 90, 180, 270}, the check gives 360 + 0 - 270 = 90,
            // so 360 is appended and an angle of 355 can snap to it. For {0, 360}, the gap is 0,
            // so nothing is added. An empty array falls back to min 0 and max 360, stays empty,
            // and disables rotation snapping.
            this@SnapGuides.rotationSnapPoints = if (!(360 + min - max < 0.1)) copyOf(size + 1).apply {
                // Add the smallest snap point shifted by 360 degrees, so snapping wraps around
                this[this.size - 1] = 360f + min
                sort()
            } else copyOf().apply { sort() }
        }

        // These flags are set once here and let every snap call skip its work when nothing is
        // configured.
        hasRotationSnap = this.rotationSnapPoints.isNotEmpty()
        hasHorizontalSnap = horizontalSnapCount > 0
        hasVerticalSnap = verticalSnapCount > 0
    }

    /**
     * Shared out-value for snapX and snapY. After snapToPoints runs, each of them reads element 0
     * to set its snapped flag.
     */
    private val snapFlag = booleanArrayOf(false)

    /**
     * Every call overwrites and returns this same array, so a caller that keeps the result sees it
     * change on the next call.
     */
    private val horizontalSnapPositions = FloatArray(horizontalSnapCount)
    fun getHorizontalSnapPositions(area: PooledRect, spriteRect: PooledRect): FloatArray {
        val array = horizontalSnapPositions

        val sizeRatio = min(area.getWidth(), area.getHeight())
        var i = 0
        if (leftSnapEnabled)
            // This is the sprite's center when its left edge rests at the padding. With area left
            // 0, shorter side 600, padding 0.05 and sprite width 200, the position is 0 + 30 + 100
            // = 130.
            array[i++] = area.getLeft() + snapPaddingLeft * sizeRatio + spriteRect.getWidth() / 2

        if (snapToHorizontalCenter) {
            array[i++] = area.centerX()
        }

        if (rightSnapEnabled)
            // Mirrors the left case. With area width 1000, the position is 1000 - 30 - 100 = 870.
            array[i++] = area.getLeft() + area.width() - sizeRatio * snapPaddingRight - spriteRect.getWidth() / 2

        // A sprite wider than the area can push the left position past the center or the right
        // one, so sorting keeps the array ascending whatever the write order.
        array.sort()
        return array
    }

    private val verticalSnapPositions = FloatArray(verticalSnapCount)
    fun getVerticalSnapPositions(area: PooledRect, spriteRect: PooledRect): FloatArray {
        val array = verticalSnapPositions

        val sizeRatio = min(area.getWidth(), area.getHeight())
        var i = 0
        if (topSnapEnabled) {
            array[i++] = area.getTop() + snapPaddingTop * sizeRatio + spriteRect.getHeight() / 2
        }

        if (snapToVerticalCenter) {
            array[i++] = area.centerY()
        }

        if (bottomSnapEnabled)
            array[i++] = area.getTop() + area.height() - sizeRatio * snapPaddingBottom - spriteRect.getHeight() / 2

        array.sort()
        return array
    }

    private var snapOffsetX = 0f
    private var snapOffsetY = 0f

    val snapOffsetXPublic: Float
        get() = snapOffsetX
    val snapOffsetYPublic: Float
        get() = snapOffsetY

    /**
     * True if either stored offset is nonzero. reset sets both back to zero.
     */
    fun hasSnapOffset(): Boolean {
        return snapOffsetX != 0f || snapOffsetY != 0f
    }

    /**
     * Normalizes the angle and snaps it to rotationSnapPoints. The snap range comes from
     * snapAngleRange on pointDistance and is capped at 20. The rotation guide is marked only when
     * keepState is true and the result equals one of the snap points exactly.
     */
    fun snapRotation(rotation: Float, pointDistance: Float, keepState: Boolean): Float {
        return if (hasRotationSnap) {
            val normalizeAngleFloat = rotation.normalizeAngleFloat()
            val snappedDegree = normalizeAngleFloat.snapToNearestPoint(
                snapPoints = rotationSnapPoints, rangeInPx = pointDistance.snapAngleRange(snapRange).limitedTo(20f),
                forward = false
            )
            rotationSnapped = keepState && rotationSnapPoints.asList().contains(snappedDegree)
            snappedDegree
        } else rotation
    }

    /**
     * Same angle and range as snapRotation, but rotationSnapped is left unchanged.
     */
    fun previewRotationSnap(rotation: Float, pointDistance: Float): Float {
        return if (hasRotationSnap) {
            val normalizeAngleFloat = rotation.normalizeAngleFloat()

            normalizeAngleFloat.previewSnap(
                snapPoints = rotationSnapPoints,
                rangeInPx = pointDistance.snapAngleRange(snapRange).limitedTo(20f),
                forward = false
            )
        } else rotation
    }

    // return x value
    fun snapX(x: Float, area: PooledRect, spriteRect: PooledRect): Float {
        // Without horizontal guides, x is returned unchanged and snappedHorizontally keeps its
        // last value.
        return if (hasHorizontalSnap) {
            x.snapToPoints(
                snapPoints = getHorizontalSnapPositions(area, spriteRect),
                rangeInPx = snapRange,
                setSnappedValueAsOffset = true,
                snapFlag = snapFlag
            ).apply {
                snappedHorizontally = snapFlag[0]
            }
        } else x
    }

    fun previewSnapX(x: Float, area: PooledRect, spriteRect: PooledRect): Float {
        return if (hasHorizontalSnap) {
            // Computes the snapped x without touching snapFlag or snappedHorizontally.
            x.previewSnap(getHorizontalSnapPositions(area, spriteRect), snapRange, true)
        } else x
    }
    // return y value
    fun snapY(y: Float, area: PooledRect, spriteRect: PooledRect): Float {
        return if (hasVerticalSnap) {
            y.snapToPoints(
                snapPoints = getVerticalSnapPositions(area, spriteRect),
                rangeInPx = snapRange,
                setSnappedValueAsOffset = true,
                snapFlag = snapFlag
            ).apply {
                // Only the vertical flag changes here, so a horizontal snap recorded by snapX
                // stays visible.
                snappedVertically = snapFlag[0]
            }
        } else y
    }

    fun previewSnapY(y: Float, area: PooledRect, spriteRect: PooledRect): Float {
        return if (hasVerticalSnap) {
            // Computes the snapped y without touching snapFlag or snappedVertically.
            y.previewSnap(getVerticalSnapPositions(area, spriteRect), snapRange, true)
        } else y
    }

    fun draw(canvas: Canvas, spriteVector: TransformedVector, spriteRect: PooledRect, spriteRectBounds: PooledRect, visibleArea: PooledRect) {
        // The outer save and clip are undone by the final restore, so the clip does not leak to
        // the caller.
        canvas.save()
        canvas.clipRect(visibleArea)
        var drawSpriteBounds = false

        if (snappedHorizontally) {
            val center = visibleArea.centerX()
            val cropCenter = spriteRectBounds.centerX()
            // True when the sprite bounds are shorter than the visible area. It flips which bounds
            // edge the line is drawn on.
            val isRotated = (spriteRectBounds.getHeight() - visibleArea.getHeight()) < 0

            // A bounds center within 1 px of the area center draws the line through the center.
            // Otherwise an edge is chosen. For example, with cropCenter 300 and center 500,
            // isRotated true picks the left edge and isRotated false picks the right edge. Either
            // edge case also asks for the sprite bounds to be drawn.
            val x = when {
                abs(cropCenter - center) <= 1 -> {
                    spriteRectBounds.centerX()
                }
                cropCenter < center == isRotated -> {
                    drawSpriteBounds = true
                    spriteRectBounds.getLeft()
                }
                cropCenter > center == isRotated -> {
                    drawSpriteBounds = true
                    spriteRectBounds.getRight()
                }
                else -> 0f
            }

            canvas.drawLine(x, visibleArea.getTop(), x, visibleArea.getBottom(), centerLinePaint)
        }

        if (snappedVertically) {
            val center = visibleArea.centerY()
            val cropCenter = spriteRectBounds.centerY()
            val isRotated = (spriteRectBounds.getHeight() - visibleArea.getHeight()) < 0

            // Same choice as the horizontal case, using top and bottom instead of left and right.
            val y = when {
                abs(cropCenter - center) <= 1 -> {
                    spriteRectBounds.centerY()
                }
                cropCenter < center == isRotated -> {
                    drawSpriteBounds = true
                    spriteRectBounds.getTop()
                }
                cropCenter > center == isRotated -> {
                    drawSpriteBounds = true
                    spriteRectBounds.getBottom()
                }
                else -> 0f
            }

            canvas.drawLine(visibleArea.getLeft(), y, visibleArea.getRight(), y, centerLinePaint)
        }

        if (drawSpriteBounds) {
            canvas.save()
            // The bounds rectangle is drawn turned by the sprite's rotation around the rect
            // center, then the rotation is undone by restore.
            canvas.rotate(spriteVector.getDestinationRotation(), spriteRect.centerX(), spriteRect.centerY())
            canvas.drawRect(spriteRect, boundsPaint)
            canvas.restore()
        }

        if (rotationSnapped) {
            // A long segment through the origin. After rotation and translation it passes through
            // the sprite position at the sprite's angle, and the clip trims it to the visible
            // area.
            val points = floatArrayOf(-10000f, 0f, 10000f, 0f)

            // The pooled matrix is recycled right after the points are mapped, so it must not be
            // used after this block.
            PooledMatrix.obtain().also {
                it.postRotate(spriteVector.getDestinationRotation())
                it.postTranslate(spriteVector.getDestinationX(), spriteVector.getDestinationY())
                it.mapPoints(points)
            }.recycle()

            canvas.drawLine(points[0], points[1], points[2], points[3], rotationLinePaint)
        }

        canvas.restore()
    }

    /**
     * Clears every snapped flag and both offsets, so draw shows no guides until the next snap call
     * sets them again.
     */
    fun reset() {
        snappedHorizontally = false
        snappedVertically = false
        rotationSnapped = false
        snapOffsetX = 0f
        snapOffsetY = 0f
    }

}
