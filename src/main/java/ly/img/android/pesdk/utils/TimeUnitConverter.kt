package ly.img.android.pesdk.utils

import java.util.concurrent.TimeUnit

/**
 * Converts times between units without the truncation to whole units of [TimeUnit.convert]
 * where the value is a fraction.
 */
object TimeUnitConverter {
    @JvmStatic
    fun convert(value: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(value, from)

    @JvmStatic
    fun convert(value: Double, from: TimeUnit, to: TimeUnit): Double =
        value * from.toNanos(1L).toDouble() / to.toNanos(1L).toDouble()

    @JvmStatic
    fun convertInt(value: Int, from: TimeUnit, to: TimeUnit): Long = to.convert(value.toLong(), from)
}
