/*
 * Each instance opens its own fresh temp file when it is constructed, and createWriteStream writes
 * to it through Sentry's instrumented file output stream.
 */
package com.alrolio.nativecomponents.shareutils

import android.content.Context
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream

class TempImageFile(context: Context) : SharableTempFile(context) {

	init {
		openNewTemp()
	}

	@Throws(FileNotFoundException::class)
	fun createWriteStream(): FileOutputStream {
		val file = mFile

		return SentryFileOutputStream.Factory.create(FileOutputStream(file), file)
	}
}
