/*
 * Finishes a share that started from a loaded image: the drawable's bitmap is written to a temp
 * JPEG and passed to the module's share flow. Load errors, non-bitmap drawables and write failures
 * reject the promise instead.
 */
package com.alrolio.nativecomponents.shareutils

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.facebook.react.bridge.Promise
import java.io.IOException

internal class ShareImageCallback(private val promise: Promise, private val module: ShareUtilsModule, private val shareCode: Int) : ImageLoadCallback() {

  /**
   * Only a BitmapDrawable's bitmap is shared, anything else is rejected; the promise settles once
   * the chooser returns.
   */
  override fun onComplete(drawable: Drawable) {
    try {
      val bitmap = (drawable as? BitmapDrawable)?.bitmap
      if (bitmap == null) {
        promise.reject(IllegalArgumentException("Loaded image has no bitmap"))
        return
      }
      // Only an IOException from writing the file is caught here; after shareFile returns, its
      // listener owns the promise.
      module.saveImageToTempFile(bitmap).let {
        module.shareFile(it, shareCode, promise)
      }

    } catch (e: IOException) {
      e.printStackTrace()
      promise.reject(e)
    }
  }

  override fun onError(error: Throwable) {
    error.printStackTrace()
    promise.reject(error)
  }
}
