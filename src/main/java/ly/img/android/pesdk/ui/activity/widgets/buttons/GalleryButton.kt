/*
 * Image button that shows a downscaled preview of the newest gallery image whose path contains
 * DCIM. Unless the companion flag skipLastImageLoad is set, construction posts a permission check
 * to the UI thread. If the image read permission is already held, onPermissionGranted posts
 * execution of the loadLastImage thread. That thread reads the button height on the main thread
 * and queries MediaStore images newest first. It decodes the first usable file and sets it on the
 * main thread. Without permission the button keeps its current image.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import java.io.File
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.ui.utils.PermissionUtils
import ly.img.android.pesdk.utils.FileUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Gallery button
 */
class GalleryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageButton(
    context, attrs, defStyle
), PermissionUtils.PermissionCallback {
    /**
     * The task that loads the last image of the gallery images.
     */
    val loadLastImage: ThreadUtils.NamedThread

    /**
     * Only checks the permission, never requests it. Android 13 and later need READ_MEDIA_IMAGES,
     * older versions READ_EXTERNAL_STORAGE.
     */
    private fun checkPermissionAndLoad() {
        if (PermissionUtils.hasPermissions(
                context,
                arrayOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)
            )
        ) {
            onPermissionGranted()
        }
    }

    /**
     * Permission is not granted!
     */
    override fun onPermissionDenied() {}

    /**
     * Permission is granted!,
     * start loading of the last image
     */
    override fun onPermissionGranted() {
        post(Runnable { loadLastImage.execute() })
    }

    companion object {
        /**
         * Pass true if you want to skip the last image load
         */
        @JvmField
        var skipLastImageLoad = false

        /**
         * The MediaStore column used to sort the images by the date they were taken
         */
        private val dateTakenColumn = "datetaken"
    }

    init {
        if (!skipLastImageLoad) {
            // Posted rather than called directly because loadLastImage is only assigned further
            // down in this init block. The posted runnable runs after construction, when the field
            // is set.
            post(Runnable { checkPermissionAndLoad() })
        }
        loadLastImage = object : ThreadUtils.NamedThread(
            "LoadLastImage" + System.identityHashCode(null)
        ) {
            /**
             * Loads the last image in to the gallery button
             */
            override fun run() {
                // The current button height, read on the UI thread, becomes the target size for
                // decoding the preview.
                val previewSize: Int = ThreadUtils.runOnMainThreadAndWait {
                    this@GalleryButton.height
                }
                var date = 0
                var bitmap: Bitmap? = null
                // Sorting by the datetaken column in descending order puts the most recently taken
                // image first, so the first match found is the newest.
                val imageCursor = ApplicationHolder.getAppContext().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATA,
                        dateTakenColumn
                    ), null, null, dateTakenColumn + " DESC"
                )
                if (imageCursor != null) {
                    imageCursor.use { imageCursor ->
                        if (imageCursor.count > 0) {
                            imageCursor.moveToFirst()
                            do {
                                // Rows without a path are skipped. In a do-while loop, continue
                                // jumps to the moveToNext condition.
                                val imageLocation: String = imageCursor.getString(1) ?: continue
                                date = FileUtils.getDate(imageLocation)
                                // Only paths containing DCIM whose file still exists are accepted;
                                // the first hit ends the loop.
                                if (imageLocation.contains("DCIM") && File(imageLocation).exists()) {
                                    bitmap =
                                        ResourceUtils.decodeSampledBitmap(imageLocation, previewSize, true)
                                    break
                                }
                            } while (imageCursor.moveToNext())
                        }
                    }
                }
                // If no image qualified, bitmap stays null and the button image is left unchanged.
                ThreadUtils.runOnMainThreadAndWait {
                    bitmap?.let { setImageBitmap(it) }
                }
            }
        }
    }
}
