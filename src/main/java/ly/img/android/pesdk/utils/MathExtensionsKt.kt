/*
 * Extension functions that clamp a number into the inclusive range min..max, wrap an Int into 0
 * until other, and round a Long to a multiple of a step.
 */
package ly.img.android.pesdk.utils

@Suppress("NOTHING_TO_INLINE")
inline fun Double.clampDouble(min: Double, max: Double): Double =
    if (this < min) min else if (this > max) max else this

@Suppress("NOTHING_TO_INLINE")
inline fun Float.clampFloat(min: Float, max: Float): Float =
    if (this < min) min else if (this > max) max else this

@Suppress("NOTHING_TO_INLINE")
inline fun Int.clampInt(min: Int, max: Int): Int =
    if (this < min) min else if (this > max) max else this

@Suppress("NOTHING_TO_INLINE")
inline fun Long.clampLong(min: Long, max: Long): Long =
    if (this < min) min else if (this > max) max else this

/**
 * Adding other before the second modulo makes negative results positive, e.g. -1 wrapped by 5
 * gives (-1 + 5) % 5 = 4; other of 0 throws ArithmeticException.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Int.wrapInt(other: Int): Int =
    ((this % other) + other) % other

@Suppress("NOTHING_TO_INLINE")
inline fun Long.snapToStep(stepSize: Long): Long {
    val overlap = this % stepSize

    // For non-negative values this rounds to the nearest multiple, with ties going up: 17 with
    // step 5 gives 15, 6 with step 4 gives 8.
    return if (overlap < stepSize - overlap) this - overlap
    else this + (stepSize - overlap)
}
