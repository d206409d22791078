package wix.com.mediamanager.util

import android.content.Context
import java.io.File

/**
 * A new empty file in the cache folder, named .mp4 for a video and .jpg otherwise.
 */
fun createTempMediaFile(context: Context, isVideo: Boolean): File {
  return File.createTempFile("media_", if (isVideo) ".mp4" else ".jpg", context.cacheDir)
}
