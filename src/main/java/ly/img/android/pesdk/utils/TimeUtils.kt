package ly.img.android.pesdk.utils

import java.util.Locale
import java.util.concurrent.TimeUnit

object TimeUtils {
    /**
     * A duration in nanoseconds as minutes and seconds, "m:ss".
     */
    @JvmStatic
    fun formatDuration(durationInNanoseconds: Long): String {
        val seconds = TimeUnit.NANOSECONDS.toSeconds(durationInNanoseconds)
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
    }
}
