/*
 * Writes the bitmap to the file as a JPEG at quality 100 through a Sentry-instrumented stream,
 * creating missing parent directories first.
 */
package wix.com.mediamanager.commons.extensions

import android.graphics.Bitmap
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream

fun Bitmap.saveToFileAsJPGAndRecycle(file: File) {
    if (!file.exists()) {
        file.parentFile?.mkdirs()
    }
	SentryFileOutputStream.Factory.create(FileOutputStream(file), file).let { fos ->
        fos.use {
            this.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            // Recycling happens inside use, before the stream closes, and leaves the bitmap
            // unusable for callers.
            this.recycle()
        }
    }
}
