package ly.img.android.pesdk.utils

import java.io.File

/**
 * Temp files made for settings: a collector set gathers the files written while it is set.
 */
object UriHelper {
    @Volatile
    private var tempFileCollector: MutableSet<String>? = null

    @JvmStatic
    fun setTempFileCollector(collector: MutableSet<String>?) {
        tempFileCollector = collector
    }

    @JvmStatic
    fun deleteFiles(files: Set<String>) {
        files.forEach { File(it).delete() }
    }
}
