/*
 * Wraps a BigDecimal for readable comparisons; isLessThan uses compareTo, so 1.0 and 1.00 compare
 * equal.
 */
package ly.img.android.pesdk.utils

import java.math.BigDecimal

object DecimalUtils {
    @JvmStatic
    fun compare(value: BigDecimal) = Comparison(value)

    class Comparison(private val value: BigDecimal) {
        fun isLessThan(other: BigDecimal) = value < other
    }
}
