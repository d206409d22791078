package ly.img.android.pesdk.utils

/** The value, held within min..max. */
fun clampFloat(value: Float, min: Float, max: Float): Float = value.clampFloat(min, max)
