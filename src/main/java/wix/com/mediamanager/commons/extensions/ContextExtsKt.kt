package wix.com.mediamanager.commons.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

//region UI
fun Context.dip(value: Int): Int =
        (value * resources.displayMetrics.density).toInt()

/**
 * Scales by screen density and truncates toward zero, e.g. 10.5 at density 2.0 gives 21, and 0.3
 * at 1.0 gives 0.
 */
fun Context.dip(value: Float): Int =
        (value * resources.displayMetrics.density).toInt()
//endregion UI

//region IO
/**
 * Notifies MediaStore that file system has changed.
 * You can call this method after generating image or
 * you have download file from network and
 * you want to see it in your phone gallery.
 * @param file file that has been changed.
 */
fun Context.notifyMediaScannerAboutNewFile(file: File) {
    // The broadcast carries a file URI so the media scanner indexes this path.
    sendBroadcast(
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            .apply { data = Uri.fromFile(file) }
    )
}
//endregion IO
