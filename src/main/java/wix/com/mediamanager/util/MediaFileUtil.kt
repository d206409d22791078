/*
 * Builds a React Native map of metadata for a content URI and manages the temporary JPEG files
 * made for video thumbnails. extractMetadata queries the content provider for name, size, id and
 * album, derives the type fields from the MIME type, then reads image bounds or video/audio
 * metadata. For videos it writes a frame to a temp file and records that path in a shared set.
 * cleanupThumbnails later deletes every recorded file and empties the set, so call it once the
 * returned thumbnail URIs are no longer needed; image thumbnails reuse the source URI and are
 * never tracked.
 */
package wix.com.mediamanager.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * As an object, the thumbnailFiles set is one instance shared by every caller in the process, so
 * paths added by any extraction are removed by any cleanup.
 */
object MediaFileUtil {
  // Track thumbnail file paths for cleanup
  private val thumbnailFiles = mutableSetOf<String>()

  /**
   * Deletes the tracked thumbnail files and stops tracking them.
   */
  fun cleanupThumbnails() {
    // An explicit iterator lets each entry be removed during the loop; calling
    // thumbnailFiles.remove inside a for-each over the set would throw
    // ConcurrentModificationException.
    val iterator = thumbnailFiles.iterator()
    while (iterator.hasNext()) {
      val path = iterator.next()
      try {
        val file = File(path)
        if (file.exists()) {
          // delete reports failure by returning false rather than throwing, in which case nothing
          // is logged.
          if (file.delete()) {
            Log.d("MediaFileUtil", "Deleted thumbnail: $path")
          }
        }
      } catch (e: Exception) {
        SentryLogcatAdapter.e("MediaFileUtil", "Error deleting thumbnail $path", e)
      } finally {
        // Runs in finally, so a path stops being tracked even when the file was already gone,
        // delete returned false or an exception was caught; a later cleanup will not retry it.
        iterator.remove()
      }
    }
  }

  /**
   * Extract metadata for a single media URI
   */
  fun extractMetadata(
      reactApplicationContext: ReactApplicationContext,
      uri: Uri,
  ): WritableMap {
    val metadata = Arguments.createMap()
    val contentResolver = reactApplicationContext.contentResolver

    // The uri key is written before any lookup, so the returned map carries it even when every
    // later step fails.
    metadata.putString("uri", uri.toString())

    // Get MediaStore info (MediaStore ID, name, size, albumId)
    try {
      // A null projection asks for all columns, and getColumnIndex returns -1 for any column the
      // provider lacks, which is why each read below is guarded.
      val cursor =
          contentResolver.query(uri, null, null, null, null)
      cursor?.use { c ->
        val nameColumn = c.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
        val sizeColumn = c.getColumnIndex(MediaStore.MediaColumns.SIZE)
        val idColumn = c.getColumnIndex(MediaStore.MediaColumns._ID)
        val bucketIdColumn = c.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)

        // Only the first row is read; an empty cursor falls through to the URI-as-id fallback.
        if (c.moveToFirst()) {
          if (nameColumn != -1) {
            metadata.putString("name", c.getString(nameColumn))
          }
          if (sizeColumn != -1) {
            // WritableMap has no long setter, so the byte count is passed as a double.
            metadata.putDouble("size", c.getLong(sizeColumn).toDouble())
          }
          if (idColumn != -1) {
            metadata.putString("id", c.getLong(idColumn).toString())
          } else {
            // With no _ID column, no row, a null cursor or a SecurityException, id falls back to
            // the URI string, so each of those paths sets an id.
            metadata.putString("id", uri.toString())
          }
          if (bucketIdColumn != -1) {
            val bucketId = c.getString(bucketIdColumn)
            if (!bucketId.isNullOrEmpty()) {
              metadata.putString("albumId", bucketId)
            }
          }
        } else {
          metadata.putString("id", uri.toString())
        }
      } ?: run {
        // Cursor is null - use fallback
        metadata.putString("id", uri.toString())
      }
    } catch (e: SecurityException) {
      // No permission to query MediaStore for this URI - use fallback
      SentryLogcatAdapter.w("MediaFileUtil", "No permission to query metadata for URI $uri: ${e.message}")
      metadata.putString("id", uri.toString())
    }

    // MIME type and sub-type
    val mimeType = contentResolver.getType(uri)
    // For example, "image/jpeg" gives mainType "image" and subType "jpeg"; a null MIME type gives
    // two empty strings and ends up as type "document".
    val mimeParts = mimeType?.split("/") ?: listOf()
    val mainType = mimeParts.getOrNull(0) ?: ""
    val subType = mimeParts.getOrNull(1) ?: ""
    if (mimeType != null && subType.isNotEmpty()) {
      metadata.putString("mediaSubType", subType)
    }
    if (mimeType != null) {
      metadata.putString("mimeType", mimeType)
    }

    // Media type
    val type =
        when {
          // For "image/gif" the type becomes "animation", and any image subtype containing "gif"
          // in any case also matches.
          mainType == "image" && (subType == "gif" || subType.contains("gif", ignoreCase = true)) ->
              "animation"
          mainType == "image" -> "image"
          mainType == "video" -> "video"
          mainType == "audio" || mainType == "music" -> "music"
          else -> "document"
        }
    metadata.putString("type", type)

    // Both "image" and "animation" collapse to "picture"; the other types keep their name.
    val mediaType =
        when (type) {
          "image" -> "picture"
          "music" -> "music"
          "video" -> "video"
          "animation" -> "picture"
          "document" -> "document"
          else -> "document"
        }
    metadata.putString("mediaType", mediaType)

    // Extract additional media metadata
    try {
      // The MIME prefix decides which extractor runs; any other MIME type adds no width, height,
      // duration or thumbnailUri.
      if (mimeType != null && mimeType.startsWith("image")) {
        // Image metadata - get dimensions (no file copy needed for images, use URI directly)
        val imageDimensions =
            contentResolver.openInputStream(uri)?.use {
              // inJustDecodeBounds makes decodeStream read only the header and fill outWidth and
              // outHeight without allocating pixels.
              val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
              BitmapFactory.decodeStream(it, null, options)
              // If the header cannot be parsed the sizes stay non-positive, the block yields null,
              // and no width or height is written.
              if (options.outWidth > 0 && options.outHeight > 0) {
                Pair(options.outWidth, options.outHeight)
              } else {
                null
              }
            }
        imageDimensions?.let { (width, height) ->
          metadata.putInt("width", width)
          metadata.putInt("height", height)
        }
        // Use the original URI as thumbnailUri (no need to copy image files)
        metadata.putString("thumbnailUri", uri.toString())
      } else if (mimeType != null && mimeType.startsWith("video")) {
        // Video metadata - extract dimensions
        val retriever = MediaMetadataRetriever()
        try {
          retriever.setDataSource(reactApplicationContext, uri)
          val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
          val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
          val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()

          // Add width/height to metadata if available
          width?.let { metadata.putInt("width", it) }
          height?.let { metadata.putInt("height", it) }
          // The retriever reports milliseconds, so 12500 becomes 12.5 seconds.
          duration?.let { metadata.putDouble("duration", it / 1000.0) } // Convert to seconds

          // Extract thumbnail frame from the video
          val thumbnailBitmap =
              try {
                // Asks for a frame at time 0 and, if that returns null, retries with the
                // no-argument call.
                retriever.getFrameAtTime(0) ?: retriever.getFrameAtTime()
              } catch (e: Exception) {
                SentryLogcatAdapter.e("ImagePickerModule", "Error getting video frame: ${e.message}")
                null
              }

          thumbnailBitmap?.let { bitmap ->
            // Save thumbnail to temporary file
            try {
              // isVideo is false because the file holds a JPEG still, not video data.
              val thumbFile = createTempMediaFile(reactApplicationContext, isVideo = false)

              // The Sentry factory wraps the stream for file I/O instrumentation; use closes it
              // once compress returns, at quality 80.
              SentryFileOutputStream.Factory.create(FileOutputStream(thumbFile), thumbFile).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
              }

              // Store path for later cleanup
              thumbnailFiles.add(thumbFile.absolutePath)

              // Add thumbnail URI to metadata (as file:// URI)
              val thumbUri = Uri.fromFile(thumbFile)
              // Set only after the file is written and its path tracked; if creating or writing
              // throws, the key stays unset.
              metadata.putString("thumbnailUri", thumbUri.toString())
            } catch (e: Exception) {
              SentryLogcatAdapter.e("ImagePickerModule", "Error creating video thumbnail: ${e.message}")
            }
          }
        } catch (e: Exception) {
          SentryLogcatAdapter.e("ImagePickerModule", "Error extracting video metadata: ${e.message}")
        } finally {
          try {
            // Released in finally so the retriever's resources are freed whether extraction
            // succeeded or threw.
            retriever.release()
          } catch (e: Exception) {
            SentryLogcatAdapter.e("ImagePickerModule", "Error releasing MediaMetadataRetriever: ${e.message}")
          }
        }
      } else if (mimeType != null && mimeType.startsWith("audio")) {
        // Audio metadata - extract duration
        val retriever = MediaMetadataRetriever()
        try {
          retriever.setDataSource(reactApplicationContext, uri)
          val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
          duration?.let { metadata.putDouble("duration", it / 1000.0) } // Convert to seconds
        } catch (e: Exception) {
          SentryLogcatAdapter.e("ImagePickerModule", "Error extracting audio metadata: ${e.message}")
        } finally {
          try {
            retriever.release()
          } catch (e: Exception) {
          }
        }
      }
    } catch (e: Exception) {
      // Failures here are only logged, so the map keeps every key set before the error.
      SentryLogcatAdapter.e(
          "ImagePickerModule",
          "Error extracting media metadata for URI $uri: ${e.message}",
      )
    }

    return metadata
  }
}
