package ly.img.android.pesdk.utils

import java.io.File

object FileUtils {
    /**
     * The file's last change in seconds since 1970, 0 if there is no such file.
     */
    @JvmStatic
    fun getDate(path: String): Int = (File(path).lastModified() / 1000).toInt()
}
