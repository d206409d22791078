/*
 * Shows a full-screen black preview of the captured photo or of a frame from the captured video.
 * Each capture callback fills a single ImageView and calls ready once the bitmap is set. hideAll
 * hides the view and recycles the decoded photo bitmap.
 */
package wix.com.mediamanager.camera.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.otaliastudios.cameraview.CameraUtils
import java.io.File
import wix.com.mediamanager.commons.extensions.backgroundColor
import wix.com.mediamanager.commons.extensions.imageBitmap

class WixCapturedMediaPreviewView(context: Context) : FrameLayout(context) {

    private val imagePreview = ImageView(context)

    /**
     * Holds only the decoded photo bitmap, so hideAndResetImagePreview can recycle it. Video
     * frames are not stored here.
     */
    var capturedBitmap: Bitmap? = null

    private fun hideAndResetImagePreview() {
        // The image is detached before recycling so the ImageView never draws a recycled bitmap.
        imagePreview.imageBitmap = null
        if (capturedBitmap?.isRecycled == false) capturedBitmap?.recycle()
        capturedBitmap = null
        imagePreview.visibility = View.GONE
    }

    init {
        backgroundColor = Color.BLACK
        initImagePreview()
    }

    private fun initImagePreview() {
        imagePreview.visibility = View.GONE
        addView(imagePreview, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showImagePreview() {
        visibility = View.VISIBLE
        imagePreview.visibility = View.VISIBLE
    }

    fun hideAll() {
        visibility = View.GONE
        hideAndResetImagePreview()
    }


    /**
     * decodeBitmap reports through a callback, so ready runs only after the bitmap is displayed.
     */
    fun onImageCaptured(jpeg: ByteArray, ready: () -> Unit) {
        CameraUtils.decodeBitmap(jpeg) {
            imagePreview.imageBitmap = it
            capturedBitmap = it
            ready()
        }
    }

    fun onVideoCaptured(file: File, ready: () -> Unit) {
        Glide.with(this)
            .asBitmap()
            .load(file)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide handle the failure on the target as usual. ready is
                // called only from onResourceReady.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {return false}
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    imagePreview.imageBitmap = resource
                    ready()
                    return false
                }
            })
            .into(imagePreview)
    }


    fun release() {
    }
}
