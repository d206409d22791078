package com.alrolio.nativecomponents.scaleview.gestures.scale.types

import android.graphics.Matrix
import android.graphics.Rect
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection
import com.facebook.drawee.drawable.ScalingUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Fits the image in the view (centred), zooms it by `scale` about the view's centre and shifts it
 * by the scroll offset (positive scroll moves the content left or up, as View scrolling does).
 * A scale type starts at its base scale: 1 for the initial type, ZOOMED_SCALE for the zoomed one.
 */
class ScaleType(private val baseScale: Float = 1F) : ScalingUtils.AbstractScaleType() {

    companion object {
        const val ZOOMED_SCALE = 2.5F
        const val MAX_SCALE = 5F
        private const val EPSILON = 0.001F
    }

    private var scale = baseScale
    private var scrollX = 0F
    private var scrollY = 0F
    private var gestureFocusX = 0F
    private var gestureFocusY = 0F

    // The layout seen at the last transform, which alignment and dismissing work from.
    private val parentBounds = Rect()
    private var fittedWidth = 0F
    private var fittedHeight = 0F

    fun copy(): ScaleType = ScaleType(baseScale).also {
        it.scale = scale
        it.scrollX = scrollX
        it.scrollY = scrollY
        it.gestureFocusX = gestureFocusX
        it.gestureFocusY = gestureFocusY
        it.parentBounds.set(parentBounds)
        it.fittedWidth = fittedWidth
        it.fittedHeight = fittedHeight
    }

    override fun getTransformImpl(
        outTransform: Matrix, parentRect: Rect, childWidth: Int, childHeight: Int,
        focusX: Float, focusY: Float, scaleX: Float, scaleY: Float
    ) {
        val fit = min(scaleX, scaleY)
        parentBounds.set(parentRect)
        fittedWidth = childWidth * fit
        fittedHeight = childHeight * fit
        outTransform.setScale(fit, fit)
        outTransform.postTranslate(
            parentRect.left + (parentRect.width() - fittedWidth) * 0.5F,
            parentRect.top + (parentRect.height() - fittedHeight) * 0.5F
        )
        outTransform.postScale(scale, scale, parentRect.exactCenterX(), parentRect.exactCenterY())
        outTransform.postTranslate(-scrollX, -scrollY)
    }

    fun getScrollX() = scrollX

    fun getScrollY() = scrollY

    fun isScaled() = scale > 1F + EPSILON

    fun isScaledDown() = scale < 1F - EPSILON

    fun isNotAligned(): Boolean {
        val aligned = getAlignedScaleType() ?: return false
        return aligned.scrollX != scrollX || aligned.scrollY != scrollY
    }

    /**
     * This state with the offset moved the least so that the image covers the view along each
     * axis where it is larger than the view and is centred where it is not; null before the first
     * layout.
     */
    fun getAlignedScaleType(): ScaleType? {
        if (parentBounds.isEmpty) return null
        return copy().also {
            it.scrollX = alignedOffset(scrollX, fittedWidth, parentBounds.width())
            it.scrollY = alignedOffset(scrollY, fittedHeight, parentBounds.height())
        }
    }

    private fun alignedOffset(offset: Float, fittedSize: Float, parentSize: Int): Float {
        val shown = fittedSize * scale
        if (shown <= parentSize) return 0F
        val slack = (shown - parentSize) * 0.5F
        return max(-slack, min(slack, offset))
    }

    fun getInitialScaleType() = ScaleType()

    fun getZoomedScaleType() = ScaleType(ZOOMED_SCALE)

    fun reset() {
        scale = baseScale
        scrollX = 0F
        scrollY = 0F
    }

    fun onScaleBegin(focusX: Float, focusY: Float) {
        gestureFocusX = focusX
        gestureFocusY = focusY
    }

    /**
     * A pinch past MAX_SCALE is brought back to it, about the point where the pinch began.
     */
    fun onScaleEnd() {
        if (scale > MAX_SCALE) {
            setScale(MAX_SCALE / scale, gestureFocusX, gestureFocusY)
        }
    }

    /**
     * Multiplies the scale by scaleFactor, keeping the image point under the focus (view
     * coordinates) in place.
     */
    fun setScale(scaleFactor: Float, focusX: Float, focusY: Float) {
        scale *= scaleFactor
        scrollX = scaleFactor * (focusX + scrollX - parentBounds.exactCenterX()) + parentBounds.exactCenterX() - focusX
        scrollY = scaleFactor * (focusY + scrollY - parentBounds.exactCenterY()) + parentBounds.exactCenterY() - focusY
    }

    fun translate(dx: Float, dy: Float) {
        scrollX += dx
        scrollY += dy
    }

    /**
     * Moves the image out of the view in the given direction (with none, the way it is already
     * offset) and returns this type.
     */
    fun setDismissing(scrollDirection: ScrollDirection?): ScaleType {
        val height = parentBounds.height().toFloat()
        val up = scrollDirection?.let { it == ScrollDirection.UP } ?: (scrollY >= 0F)
        scrollY = if (up) height else -height
        return this
    }
}
