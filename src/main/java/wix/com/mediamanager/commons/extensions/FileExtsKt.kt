/*
 * Deletes a file in the background and looks up a file's MIME type from its extension using
 * Android's MimeTypeMap.
 */
@file:JvmName("FileExtsKt")

package wix.com.mediamanager.commons.extensions

import android.webkit.MimeTypeMap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun File.deleteAsync(done: () -> Unit) {
    // The job belongs to no lifecycle; done runs on an IO thread whether or not delete succeeded.
    GlobalScope.launch(Dispatchers.IO) {
        delete()
        done()
    }
}

/**
 * Returns MimeType of File or null if it can't get MimeType
 * @see MimeTypeMap
 */
fun File.getMimeType(): String? {
    val extension: String? = MimeTypeMap.getFileExtensionFromUrl(absolutePath)
    // An unknown extension also gives null, from the map lookup.
    return if (extension != null) {
        val mimeTypeMap = MimeTypeMap.getSingleton()
        mimeTypeMap.getMimeTypeFromExtension(extension)
    } else null
}
