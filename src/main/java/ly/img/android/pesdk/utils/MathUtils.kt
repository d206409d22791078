/*
 * Static helpers, callable from Java, that compare loosely typed values within a tolerance, clamp
 * numbers, map a value linearly between ranges and fold angles into 0 to 360 degrees. The
 * approximate comparison first tries plain equality, then turns each side into a Double and checks
 * the gap against the threshold. The other helpers are stateless inline expressions.
 */
package ly.img.android.pesdk.utils

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Suppress("NOTHING_TO_INLINE")
object MathUtils {

    @JvmStatic
    fun isApproximatelyEqual(value1: Any?, value2: Any?): Boolean =
        isApproximatelyEqualWithin(value1, value2)

    @JvmStatic
    @JvmOverloads
    fun isApproximatelyEqualWithin(value1: Any?, value2: Any?, threshold: Double = 0.0001): Boolean {
        // Plain equality comes first, so two nulls, or two equal strings that are not numbers,
        // still count as equal.
        if (value1 == value2) return true

        // Numbers convert directly and anything else is parsed from its text, so "1.00005" and 1.0
        // compare as equal; a lone null or text that does not parse returns false.
        val v1 = when (value1) {
            is Number -> value1.toDouble()
            else -> (value1 ?: "").toString().toDoubleOrNull() ?: return false
        }
        val v2 = when (value2) {
            is Number -> value2.toDouble()
            else -> (value2 ?: "").toString().toDoubleOrNull() ?: return false
        }

        val difference = kotlin.math.abs(v1 - v2)
        // The threshold is inclusive, and a NaN on either side always returns false, because every
        // comparison with NaN is false.
        return threshold >= difference
    }

    @JvmStatic
    inline fun clampDouble(value: Double, min: Double, max: Double): Double =
        if (value < min) min else if (value > max) max else value

    @JvmStatic
    inline fun clampInt(value: Int, min: Int, max: Int): Int =
        if (value < min) min else if (value > max) max else value

    @JvmStatic
    inline fun clampLong(value: Long, min: Long, max: Long): Long =
        if (value < min) min else if (value > max) max else value

    @JvmStatic
    inline fun clampFloat(value: Float, min: Float, max: Float): Float =
        if (value < min) min else if (value > max) max else value

    @JvmStatic
    inline fun mapRange(value: Float, inMin: Float, inMax: Float, outMin: Float, outMax: Float): Float =
        if (inMin == inMax) (outMin + outMax) / 2 else (value - inMin) * (outMax - outMin) / (inMax - inMin) + outMin

    @JvmStatic
    inline fun clampFloatToIntRange(value: Float, min: Int, max: Int): Float =
        if (value < min.toFloat()) min.toFloat() else if (value > max.toFloat()) max.toFloat() else value

    @JvmStatic
    inline fun normalizeAngleInt(value: Int): Int =
        if (value < 0) (value % 360 + 360) % 360 else value % 360

    @JvmStatic
    inline fun normalizeAngleFloat(value: Float): Float =
        if (value < 0) (value % 360 + 360) % 360 else value % 360

}
