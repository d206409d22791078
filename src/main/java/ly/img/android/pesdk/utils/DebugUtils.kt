/*
 * Writes debug-level log messages and returns the current call stack as text.
 */
package ly.img.android.pesdk.utils

import android.util.Log

object DebugUtils {
    @JvmStatic
    fun getStackTraceString(): String = Log.getStackTraceString(Throwable())

    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
