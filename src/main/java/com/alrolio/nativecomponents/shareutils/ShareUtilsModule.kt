/*
 * Shares the image shown in a React image view. shareImage finds the ReactImageView on the UI
 * thread and gets a bitmap, either from its drawable or by reloading its image source. It writes
 * the bitmap to a temp JPEG and opens a system chooser. shareFile registers a listener keyed by a
 * per-call request code, which deletes the file and resolves the promise when the chooser returns;
 * failures before that reject the promise.
 */
package com.alrolio.nativecomponents.shareutils

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.uimanager.UIBlock
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.views.image.ReactImageView
import com.facebook.react.views.imagehelper.ImageSource
import com.alrolio.utilities.ViewUtils
import java.io.IOException

internal class ShareUtilsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName() = "ShareUtils"

    /**
     * Exposed so that ShareResultListener can unregister itself from the same context.
     */
    internal val context: ReactApplicationContext get() = reactApplicationContext

    @ReactMethod
    fun shareImage(imageViewTag: Int, promise: Promise?) {
        // Without a promise nothing is done, because no result could be reported.
        promise ?: return
        val uiManager =
            UIManagerHelper.getUIManagerForReactTag(reactApplicationContext, imageViewTag)!!
        // The view is looked up on the UI thread through the UI manager that the context's host holds
        // (the block doesn't read its argument); a bridge host's UIManagerModule runs it as a UI block,
        // after the view operations queued before this call.
        val lookUp = UIBlock {
            try {
                // The request code is the low 16 bits of the clock, from 0 to 65535; for example,
                // a millisecond count ending in 0x12345 gives 0x2345. Two calls in the same
                // millisecond get the same code.
                val shareCode = System.currentTimeMillis().toInt() and 0xffff
                var resolvedView: View?
                if (uiManager.resolveView(imageViewTag)
                        .also { resolvedView = it } !is ReactImageView
                ) {
                    // A view that is not an image view is accepted only if it is a ViewGroup,
                    // which is then searched with ViewUtils.findChildByClass.
                    if (resolvedView !is ViewGroup) {
                        promise.reject(
                            "ShareImageInvalidView",
                            "provided view tag doesn't contain an image"
                        )
                        return@UIBlock
                    }
                    val view = resolvedView as ViewGroup
                    resolvedView = ViewUtils.findChildByClass(view, ReactImageView::class.java)
                }
                val imgView = resolvedView as ReactImageView?

                if (imgView == null) {
                    promise.reject("ShareImageInvalidView", "provided view tag doesn't contain an image")
                    return@UIBlock
                }

                // Try to extract bitmap directly from the ReactImageView's drawable
                val directBitmap = ViewBitmapExtractor.extractBitmapFromView(imgView)
                // Writing the extracted bitmap can throw an IOException, which the outer catch
                // turns into a rejection.
                val directFile = directBitmap?.let { saveImageToTempFile(it) }
                if (directFile != null) {
                    shareFile(directFile, shareCode, promise)
                    return@UIBlock
                }

                // Fall back to loading the image from the view's image source
                val imgSource = ReflectionUtils.getDeclaredField(imgView, "imageSource")
                if (imgSource !is ImageSource) {
                    promise.reject(
                        "ShareImageInvalidView",
                        "provided view tag doesn't contain an image"
                    )
                    return@UIBlock
                }

                // The reload is asynchronous, and ShareImageCallback either finishes the share or
                // rejects the promise.
                ImageLoader().loadImage(
                    imgView.context,
                    imgSource.uri.toString(),
                    ShareImageCallback(promise, this, shareCode)
                )
            } catch (ie: IOException) {
                promise.reject(ie)
            }
        }
        // Other UI manager types run the block directly on the UI thread, with a null argument.
        if (uiManager is UIManagerModule) uiManager.addUIBlock(lookUp)
        else UiThreadUtil.runOnUiThread { lookUp.execute(null) }
    }

    @Throws(IOException::class)
    internal fun saveImageToTempFile(bitmap: Bitmap): TempImageFile {
        // Each call creates a new temp file and passes ownership to the caller; the listener that
        // shareFile registers deletes it.
        val tempFile = TempImageFile(reactApplicationContext)
        tempFile.createWriteStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream)
            stream.flush()
        }
        return tempFile
    }

    internal fun shareFile(tempFile: TempImageFile, shareCode: Int, promise: Promise) {
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, tempFile.shareUri)
            type = "image/*"
            // Read permission lets the receiving app open the FileProvider URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        val shareIntent = Intent.createChooser(sendIntent, "Share via")
        // The listener is added before the activity starts, so the result for shareCode cannot
        // arrive unobserved.
        reactApplicationContext.addActivityEventListener(
            ShareResultListener(shareCode, this, tempFile, promise)
        )
        reactApplicationContext.startActivityForResult(shareIntent, shareCode, null)
    }
}
