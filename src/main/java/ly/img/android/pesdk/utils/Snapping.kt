package ly.img.android.pesdk.utils

import android.content.res.Resources
import androidx.core.content.res.ResourcesCompat
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import kotlin.math.abs

/** The angle in 0 until 360. */
fun Float.normalizeAngleFloat(): Float = MathUtils.normalizeAngleFloat(this)

/**
 * The angle in degrees that an arc of [snapRange] px spans at this distance from its centre.
 */
fun Float.snapAngleRange(snapRange: Float): Float = Math.toDegrees((snapRange / this).toDouble()).toFloat()

/**
 * The snap point nearest to this value within [rangeInPx], or the value itself when none is in
 * range; with [forward], only points at or above the value count.
 */
fun Float.snapToNearestPoint(snapPoints: FloatArray, rangeInPx: Float, forward: Boolean): Float {
    var nearest = this
    var distance = rangeInPx
    for (point in snapPoints) {
        if (forward && point < this) continue
        val pointDistance = abs(point - this)
        if (pointDistance <= distance) {
            distance = pointDistance
            nearest = point
        }
    }
    return nearest
}

/**
 * Where the value would snap to, with no state changed.
 */
fun Float.previewSnap(snapPoints: FloatArray, rangeInPx: Float, forward: Boolean): Float =
    snapToNearestPoint(snapPoints, rangeInPx, forward)

/**
 * Snaps the value to the nearest point in range and writes into [snapFlag] whether it snapped;
 * without [setSnappedValueAsOffset] only the flag is set and the value is returned as it is.
 */
fun Float.snapToPoints(snapPoints: FloatArray, rangeInPx: Float, setSnappedValueAsOffset: Boolean, snapFlag: BooleanArray): Float {
    val snapped = snapToNearestPoint(snapPoints, rangeInPx, false)
    snapFlag[0] = snapPoints.any { it == snapped } && abs(snapped - this) <= rangeInPx
    return if (setSnappedValueAsOffset) snapped else this
}

/**
 * The colour of a colour resource in the theme, from the handler's context.
 */
fun StateHandler.resolveColor(colorRes: Int, theme: Resources.Theme?): Int {
    val context = context ?: ApplicationHolder.getAppContext()
    return ResourcesCompat.getColor(context.resources, colorRes, theme ?: context.theme)
}
