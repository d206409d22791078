/*
 * Manages one temporary JPEG file at a time under the app's files directory and exposes it through
 * a FileProvider URI. openNewTemp must run before shareUri or delete, and delete empties the slot
 * so a new file can be opened.
 */
package com.alrolio.nativecomponents.shareutils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

open class SharableTempFile(private val mContext: Context) {
    protected var mFile: File? = null

    private fun getSharablesDir(): File {
        val f = File(mContext.filesDir.absolutePath, "external_shared/")
        // The result of mkdir is ignored, so an existing directory is reused.
        f.mkdir()
        return f
    }

    fun delete(): Boolean {
        try {
            return mFile!!.delete()
        } finally {
            mFile = null
        }
    }

    val shareUri: Uri
        get() = FileProvider.getUriForFile(mContext, mContext.packageName + ".shareutils.fileprovider", mFile!!)

    fun openNewTemp() {
        check(mFile == null) { "File already set (" + mFile!!.absolutePath + ")" }
        mFile = File.createTempFile("wixmedia_", ".jpg", getSharablesDir())
        mFile?.deleteOnExit()
    }
}
