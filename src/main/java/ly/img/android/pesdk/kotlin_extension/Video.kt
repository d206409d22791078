package ly.img.android.pesdk.kotlin_extension

/**
 * The time in the source video of this part time, given the part's internal time of the
 * offset: their sum. Times are in nanoseconds.
 */
fun Long.toSourceTime(internalTimeOfOffset: Long): Long = this + internalTimeOfOffset
