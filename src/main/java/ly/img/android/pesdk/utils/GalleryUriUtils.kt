package ly.img.android.pesdk.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import ly.img.android.pesdk.backend.model.constant.ExportFormat

object GalleryUriUtils {
    /**
     * Makes a new gallery entry in the folder under Pictures (Movies for a video) and hands its
     * uri to the callback, or null when the gallery refuses it.
     */
    @JvmStatic
    fun createOutputUri(context: Context, format: ExportFormat, folder: String, name: String, callback: (Uri?) -> Unit) {
        val isVideo = format == ExportFormat.VIDEO_MP4
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name + (format.fileExtension ?: ""))
            put(MediaStore.MediaColumns.MIME_TYPE, when (format) {
                ExportFormat.IMAGE_PNG -> "image/png"
                ExportFormat.VIDEO_MP4 -> "video/mp4"
                else -> "image/jpeg"
            })
            put(MediaStore.MediaColumns.RELATIVE_PATH, (if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES) + "/" + folder)
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        callback(try {
            context.contentResolver.insert(collection, values)
        } catch (e: Exception) {
            null
        })
    }

    /**
     * Makes a written file known to the media store (a gallery uri is known already).
     */
    @JvmStatic
    fun addToMedia(uri: Uri) {
        val path = if (uri.scheme == null || uri.scheme == "file") uri.path else null
        if (path != null) {
            android.media.MediaScannerConnection.scanFile(ly.img.android.ApplicationHolder.getContext(), arrayOf(path), null, null)
        }
    }
}
