package ly.img.android.pesdk.utils

/** The value, held within min..max. */
fun clampFloat(value: Float, min: Float, max: Float): Float = value.clampFloat(min, max)

/** The value, held within min..max. */
fun clampInt(value: Int, min: Int, max: Int): Int = value.clampInt(min, max)

/** The value, held within min..max. */
fun clampLong(value: Long, min: Long, max: Long): Long = value.clampLong(min, max)

/** The value, held within min..max; max wins when min is above it. */
fun limitLong(value: Long, min: Long, max: Long): Long = if (value > max) max else if (value < min) min else value
