package ly.img.android.pesdk.kotlin_extension

fun Double.atLeastDouble(minimum: Double): Double = if (this < minimum) minimum else this

fun Long.atLeastDouble(minimum: Double): Double = toDouble().atLeastDouble(minimum)

fun Float.atLeastFloat(minimum: Float): Float = if (this < minimum) minimum else this

fun Int.atLeastInt(minimum: Int): Int = if (this < minimum) minimum else this

fun Long.atLeastLong(minimum: Long): Long = if (this < minimum) minimum else this

fun Float.atMostFloat(maximum: Float): Float = if (this > maximum) maximum else this

fun Long.atMostLong(maximum: Long): Long = if (this > maximum) maximum else this

/**
 * The smallest power of two that is at least this count (1 for counts below 2), so counts that
 * grow a little keep the same step.
 */
fun Int.toStepCount(): Int {
    var step = 1
    while (step < this) step = step shl 1
    return step
}
