package com.alrolio.nativecomponents.shareutils

import android.graphics.drawable.Drawable

/**
 * Told the outcome of one ImageLoader.loadImage call: either the loaded image or the error.
 */
abstract class ImageLoadCallback {
    abstract fun onComplete(drawable: Drawable)

    abstract fun onError(error: Throwable)
}
