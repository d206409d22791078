package ly.img.android.pesdk.utils

import kotlin.math.hypot

object TransformDiffUtils {
    /**
     * How much farther from the centre (x, y) the finger is now than where it started.
     */
    @JvmStatic
    fun computeRotation(diff: TouchPointer.TransformDiff, x: Float, y: Float): Float =
        hypot(diff.currentX - x, diff.currentY - y) - hypot(diff.startX - x, diff.startY - y)
}
