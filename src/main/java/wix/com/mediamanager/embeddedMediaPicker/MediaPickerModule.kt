/*
 * Bridges React Native JavaScript to Android's Storage Access Framework permission store and to
 * UriCopyHelper's private media folder. Each exposed method takes the application context, works
 * through its ContentResolver or UriCopyHelper, and answers by resolving the promise with an
 * array, map, boolean or count. Unexpected exceptions reject the promise with a method-specific
 * error code. The batch methods count per-item failures instead of rejecting. The file URIs that
 * copyUrisToPrivateStorage returns are the ones deletePrivateFile can later remove. Every release
 * call passes only the read flag.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.content.Intent
import android.net.Uri
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = MediaPickerModule.NAME)
class MediaPickerModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * JavaScript looks the module up by this name, so it must equal the name given in the
   * ReactModule annotation.
   */
  override fun getName(): String {
    return NAME
  }

  /**
   * Returns the URIs of all persisted URI permissions and logs their details.
   */
  @ReactMethod
  fun getPersistedUriPermissions(promise: Promise) {
    try {
      val context = reactContext.applicationContext
      val contentResolver = context.contentResolver
      
      // Lists the grants the app holds through takePersistableUriPermission; with none, the
      // promise resolves to an empty array.
      val permissions = contentResolver.persistedUriPermissions
      
      val urisArray = WritableNativeArray()
      
      Log.d(NAME, "=== Checking Persisted Permissions ===")
      Log.d(NAME, "Using context: ${context.javaClass.simpleName}")
      Log.d(NAME, "Found ${permissions.size} persisted permissions")
      
      // Only the URI strings reach JavaScript; the read and write flags and the grant time are
      // written to the log only.
      for (permission in permissions) {
        val uriString = permission.uri.toString()
        urisArray.pushString(uriString)
        Log.d(NAME, "  - URI: $uriString")
        Log.d(NAME, "    Read: ${permission.isReadPermission}, Write: ${permission.isWritePermission}")
        Log.d(NAME, "    Granted: ${permission.persistedTime}")
      }
      
      promise.resolve(urisArray)
    } catch (e: Exception) {
      Log.e(NAME, "Error getting persisted permissions", e)
      promise.reject("GET_ERROR", "Error getting persisted URI permissions", e)
    }
  }

  /**
   * Copies a list of URIs to the app's private storage and returns their local file:// URIs.
   * @param uris Array of content:// URIs to copy
   */
  @ReactMethod
  fun copyUrisToPrivateStorage(uris: ReadableArray, promise: Promise) {
    try {
      val context = reactContext.applicationContext
      val localUris = WritableNativeArray()
      var successCount = 0
      var failCount = 0
      
      // Each index has its own try so that one bad entry does not abort the batch. Null entries
      // are skipped and counted neither as success nor as failure.
      for (i in 0 until uris.size()) {
        try {
          val uriString = uris.getString(i)
          if (uriString != null) {
            val sourceUri = Uri.parse(uriString)
            // A null return means the source could not be opened or the copy threw; UriCopyHelper
            // logs that case itself.
            val localUri = UriCopyHelper.copyUriToPrivateStorage(context, sourceUri)
            
            if (localUri != null) {
              localUris.pushString(localUri.toString())
              successCount++
              Log.d(NAME, "Copied URI: $sourceUri -> $localUri")
            } else {
              failCount++
              Log.w(NAME, "Failed to copy URI: $sourceUri")
            }
          }
        } catch (e: Exception) {
          // Exceptions raised while reading or parsing this entry count as a failure, and the loop
          // moves on.
          failCount++
          Log.e(NAME, "Error copying URI at index $i", e)
        }
      }
      
      Log.d(NAME, "Copy results: $successCount successful, $failCount failed")
      
      // Example: for ["a", null, "b"] where only "b" fails, the result is uris=[file for a],
      // success=1, failed=1. The uris list holds only successful copies, in input order, so its
      // positions no longer match the input once anything fails.
      val result = WritableNativeMap().apply {
        putArray("uris", localUris)
        putInt("success", successCount)
        putInt("failed", failCount)
      }
      
      promise.resolve(result)
    } catch (e: Exception) {
      Log.e(NAME, "Error copying URIs to private storage", e)
      promise.reject("COPY_ERROR", "Error copying URIs", e)
    }
  }

  /**
   * Deletes a private file from app's internal storage.
   * @param fileUri The file:// URI to delete
   */
  @ReactMethod
  fun deletePrivateFile(fileUri: String, promise: Promise) {
    try {
      val context = reactContext.applicationContext
      val uri = Uri.parse(fileUri)
      
      // deleteFile returns false for non-file schemes, for paths outside filesDir/media and for
      // missing files. Those cases resolve to false rather than rejecting.
      val deleted = UriCopyHelper.deleteFile(context, uri)
      
      if (deleted) {
        Log.d(NAME, "Deleted file: $fileUri")
        promise.resolve(true)
      } else {
        promise.resolve(false)
      }
    } catch (e: Exception) {
      Log.e(NAME, "Error deleting file: $fileUri", e)
      promise.reject("DELETE_ERROR", "Error deleting file", e)
    }
  }

  /**
   * Releases the persisted URI permission for a single URI.
   * @param uriString Single URI string to release
   */
  @ReactMethod
  fun releaseUriPermission(uriString: String, promise: Promise) {
    try {
      val context = reactContext.applicationContext
      // Only the read flag is released, so a persisted write grant on the same URI stays in place.
      val uri = Uri.parse(uriString)
      
      // Release the persisted permission
      context.contentResolver.releasePersistableUriPermission(
          uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION
      )
      
      Log.d(NAME, "Released permission for: $uriString")
      promise.resolve(true)
    } catch (e: SecurityException) {
      Log.e(NAME, "Failed to release permission for: $uriString", e)
      promise.reject("RELEASE_FAILED", "Failed to release URI permission", e)
    } catch (e: Exception) {
      Log.e(NAME, "Error releasing permission: $uriString", e)
      promise.reject("RELEASE_ERROR", "Error releasing URI permission", e)
    }
  }

  /**
   * Releases the persisted URI permissions for a list of URIs.
   * @param uris Array of URI strings to release
   */
  @ReactMethod
  fun releaseUriPermissions(uris: ReadableArray, promise: Promise) {
    try {
      val context = reactContext.applicationContext
      var successCount = 0
      var failCount = 0
      
      // Only SecurityException is caught per item. Any other exception reaches the outer catch,
      // which rejects the whole call and drops the counts gathered so far.
      for (i in 0 until uris.size()) {
        try {
          val uriString = uris.getString(i)
          if (uriString != null) {
            val uri = Uri.parse(uriString)
            
            // Release the persisted permission
            context.contentResolver.releasePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            
            // Null entries are skipped and counted neither way, so success plus failed can be less
            // than the array size.
            successCount++
            Log.d(NAME, "Released permission for: $uriString")
          }
        } catch (e: SecurityException) {
          failCount++
          Log.w(NAME, "Failed to release permission for URI at index $i", e)
          // Continue with other URIs even if one fails
        }
      }
      
      Log.d(NAME, "Released $successCount permissions, $failCount failures")
      
      // Example: releasing three URIs where one has no grant resolves to success=2, failed=1.
      val result = WritableNativeMap().apply {
        putInt("success", successCount)
        putInt("failed", failCount)
      }
      
      promise.resolve(result)
    } catch (e: Exception) {
      Log.e(NAME, "Error releasing permissions", e)
      promise.reject("RELEASE_ERROR", "Error releasing URI permissions", e)
    }
  }

  /**
   * Releases all persisted URI permissions that this app holds.
   */
  @ReactMethod
  fun releaseAllUriPermissions(promise: Promise) {
    try {
      val context = reactContext.applicationContext
      val contentResolver = context.contentResolver
      
      // Get all persisted permissions
      val permissions = contentResolver.persistedUriPermissions
      var releasedCount = 0
      
      for (permission in permissions) {
        try {
          // The read flag alone is used here, the same as in the single and list variants.
          contentResolver.releasePersistableUriPermission(
              permission.uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION
          )
          // Only successful releases are counted; failures are logged, and the promise resolves to
          // a plain number, not a map.
          releasedCount++
          Log.d(NAME, "Released permission for: ${permission.uri}")
        } catch (e: SecurityException) {
          Log.w(NAME, "Failed to release permission for: ${permission.uri}", e)
        }
      }
      
      Log.d(NAME, "Released $releasedCount total permissions")
      promise.resolve(releasedCount)
    } catch (e: Exception) {
      Log.e(NAME, "Error releasing all permissions", e)
      promise.reject("RELEASE_ERROR", "Error releasing all URI permissions", e)
    }
  }

  companion object {
    /**
     * Also serves as the log tag for every message in this module.
     */
    const val NAME = "MediaPickerModule"
  }
}
