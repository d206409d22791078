package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

object UriCopyHelper {
    private const val TAG = "UriCopyHelper"

    /**
     * Gets the file extension from a URI's MIME type
     */
    private fun getFileExtension(context: Context, uri: Uri): String {
        // startsWith also matches types that carry parameters. Other video types are named .mp4,
        // and anything else, including a null type, is named .jpg. Only the file name depends on
        // this; the bytes are copied unchanged.
        val mimeType = context.contentResolver.getType(uri)
        return when {
            mimeType?.startsWith("image/jpeg") == true -> "jpg"
            mimeType?.startsWith("image/png") == true -> "png"
            mimeType?.startsWith("image/gif") == true -> "gif"
            mimeType?.startsWith("image/webp") == true -> "webp"
            mimeType?.startsWith("video/mp4") == true -> "mp4"
            mimeType?.startsWith("video/") == true -> "mp4"
            else -> "jpg"
        }
    }

    /**
     * Copies a URI to the app's private storage directory.
     *
     * @param context Application context
     * @param sourceUri The URI to copy from (e.g., content://... or file://...)
     * @return The file:// URI of the copied file in private storage, or null if failed
     */
    fun copyUriToPrivateStorage(context: Context, sourceUri: Uri): Uri? {
        // Any exception, including an I/O failure mid-copy, makes this return null instead of
        // throwing.
        return try {
            val contentResolver = context.contentResolver
            
            // Open input stream from the source URI
            val inputStream = contentResolver.openInputStream(sourceUri)
                ?: return null

            // Generate unique filename with extension from MIME type
            val extension = getFileExtension(context, sourceUri)
            // A random UUID name means copying the same source twice never overwrites an earlier
            // copy.
            val fileName = "${UUID.randomUUID()}.$extension"
            
            // Create directory in app's internal storage
            val directory = File(context.filesDir, "media")
            if (!directory.exists()) {
                // The result of mkdirs is not checked. If the directory is still missing,
                // FileOutputStream throws and the copy returns null.
                directory.mkdirs()
            }

            // The input stream is already open at this point. The `use` blocks below close it and
            // the output stream even if copyTo throws.
            val destinationFile = File(directory, fileName)

            // Copy the file
            inputStream.use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }

            Log.d(TAG, "Copied $sourceUri to ${destinationFile.absolutePath}")
            
            // Return file:// URI
            Uri.fromFile(destinationFile)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to copy URI: $sourceUri", e)
            null
        }
    }

    /**
     * Copies multiple URIs to private storage and returns their local file:// URIs.
     */
    fun copyUrisToPrivateStorage(context: Context, sourceUris: List<Uri>): List<Uri> {
        // Failed copies are dropped, so the result can be shorter than sourceUris and its indices
        // need not match.
        return sourceUris.mapNotNull { uri ->
            copyUriToPrivateStorage(context, uri)
        }
    }

    /**
     * Deletes a file given its file:// URI.
     * @param context Application context
     * @param fileUri The file:// URI of the file to delete
     * @return true if the file was deleted, false otherwise
     */
    fun deleteFile(context: Context, fileUri: Uri): Boolean {
        return try {
            if (fileUri.scheme != "file") {
                return false
            }
            val path = fileUri.path ?: return false
            // Canonical paths resolve ".." and symlinks, so "media/../x" is rejected.
            val mediaDirectory = File(context.filesDir, "media").canonicalFile
            val file = File(path).canonicalFile
            // Appending the separator keeps a sibling such as "media2", and the media directory
            // itself, from matching.
            if (!file.path.startsWith(mediaDirectory.path + File.separator)) {
                return false
            }
            // A missing file gives false rather than an error.
            if (!file.exists()) {
                return false
            }
            file.delete()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to delete file: $fileUri", e)
            false
        }
    }
}
