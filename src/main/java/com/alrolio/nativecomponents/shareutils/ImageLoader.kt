package com.alrolio.nativecomponents.shareutils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Loads an image through Fresco's image pipeline (the one React Native's Image uses, so a shown
 * image comes from its cache) and hands a copy of the decoded bitmap to the callback.
 */
class ImageLoader {

    fun loadImage(context: Context, uri: String, callback: ImageLoadCallback) {
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(Uri.parse(uri)), context)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                if (bitmap == null) {
                    callback.onError(IllegalStateException("No image at $uri"))
                    return
                }
                // The pipeline recycles its bitmap once the data source closes, so a copy is kept.
                val copy = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
                callback.onComplete(BitmapDrawable(context.resources, copy))
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                callback.onError(dataSource.failureCause ?: IllegalStateException("Failed to load $uri"))
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }
}
