/*
 * Finds a bitmap inside a ReactImageView's drawable by a depth-first search. A bitmap drawable
 * ends the search, and ArrayDrawable layers are scanned in order, returning the first bitmap
 * found. Other drawables are followed through their current drawable.
 */
package com.alrolio.nativecomponents.shareutils

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.facebook.drawee.drawable.ArrayDrawable
import com.facebook.react.views.image.ReactImageView

object ViewBitmapExtractor {

  fun extractBitmapFromView(imageView: ReactImageView): Bitmap? {
    imageView.drawable?.let { drawable ->
      return findBitmapInDrawableTree(drawable)
    }
    return null
  }

  private fun findBitmapInDrawableTree(drawable: Drawable): Bitmap? {
    return when (drawable) {
      is BitmapDrawable -> drawable.bitmap
      is ArrayDrawable -> {
        // Traverse children to find the actual image bitmap
        for (i in 0 until drawable.numberOfLayers) {
          drawable.getDrawable(i)?.let { child ->
            findBitmapInDrawableTree(child)?.let { return it }
          }
        }
        null
      }
      else -> {
        // For any other Drawable, try its current drawable
        if (drawable.current != drawable) {
          findBitmapInDrawableTree(drawable.current)
        } else {
          null
        }
      }
    }
  }
}
