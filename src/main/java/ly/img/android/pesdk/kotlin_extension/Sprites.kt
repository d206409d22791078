package ly.img.android.pesdk.kotlin_extension

/**
 * a / b, rounded up (for positive values): how many steps of b cover a.
 */
fun ceilDivide(a: Long, b: Long): Long = (a + b - 1) / b

fun minFloat(a: Float, b: Float): Float = if (a < b) a else b

fun minInt(a: Int, b: Int): Int = if (a < b) a else b

/**
 * The radius, at least the minimum.
 */
fun limitRadius(radius: Float, minimum: Float): Float = if (radius < minimum) minimum else radius

fun Int.scaleBy(scale: Double): Float = (this * scale).toFloat()
