/*
 * A React Native module whose two methods open either the system document picker or the photo
 * picker, then resolve a promise with media metadata. Filters that name documents or audio go to
 * launchDocumentPicker. It stores the promise in pickerPromise and starts an ACTION_OPEN_DOCUMENT
 * activity, and activityEventListener settles the promise when the result arrives, then clears the
 * shared state. Other filters go through a PhotoPickerFragment added to the current
 * FragmentActivity, whose callback settles the promise directly. Only one pickerPromise and one
 * documentMultiSelectLimit are held, so a later document pick replaces the earlier one's state.
 */
package wix.com.mediamanager.newupload

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray
import com.facebook.react.module.annotations.ReactModule
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import wix.com.mediamanager.util.MediaFileUtil

@ReactModule(name = RNMediaPickerModule.NAME)
class RNMediaPickerModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val NAME = "RNMediaPicker"

    /**
     * Request codes tag picker activities, so activityEventListener handles only its own results.
     */
    const val IMAGE_PICKER_REQUEST = 1
    const val DOCUMENT_PICKER_REQUEST = 2
    const val DOCUMENT_PICKER_MULTI_REQUEST = 3

    /**
     * Codes passed to promise.reject, so the JavaScript side can tell kinds of failure apart.
     */
    const val E_PICKER_CANCELLED = "E_PICKER_CANCELLED"
    const val E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER"
    const val E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND"
    const val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
  }

  /**
   * The promise waiting on a document picker result; it is set just before the activity starts and
   * cleared once the result is handled.
   */
  private var pickerPromise: Promise? = null

  private val DOCUMENT_MIME_TYPES = arrayOf(
    "application/msword",
    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
    "application/vnd.ms-powerpoint",
    "application/vnd.openxmlformats-officedocument.presentationml.presentation",
    "application/vnd.ms-excel",
    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
    "application/pdf",
    "application/rtf",
    "text/*"
  )

  /**
   * Cap on the number of documents returned from a multi pick; null or a value below 1 means no
   * cap.
   */
  private var documentMultiSelectLimit: Int? = null

  private val activityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
      if (requestCode == IMAGE_PICKER_REQUEST ||
          requestCode == DOCUMENT_PICKER_REQUEST ||
          requestCode == DOCUMENT_PICKER_MULTI_REQUEST) {

        // A result that has no stored promise returns here, before the state reset below.
        val promise = pickerPromise ?: return

        when (resultCode) {
          Activity.RESULT_OK -> {
            if (requestCode == IMAGE_PICKER_REQUEST) {
              val uri = data?.data
              if (uri != null) {
                promise.resolve(uri.toString())
              } else {
                promise.reject(E_NO_IMAGE_DATA_FOUND, "No image data found")
              }
            } else {
              // Gathers URIs from both data and clipData, so single and multiple selections end up
              // in one list.
              val uris = extractUrisFromIntent(data)
              if (uris.isEmpty()) {
                promise.reject(E_NO_IMAGE_DATA_FOUND, "No document data found")
              } else {
                // With a limit of 2 and 3 documents picked, only the first 2 are turned into
                // metadata.
                val limitedUris = limitUris(uris, documentMultiSelectLimit)
                val writableArray = convertUrisToWritableArray(limitedUris)

                // Return a single map for DOCUMENT_PICKER_REQUEST or array for DOCUMENT_PICKER_MULTI_REQUEST
                if (requestCode == DOCUMENT_PICKER_MULTI_REQUEST) {
                  promise.resolve(writableArray)
                } else {
                  // The single-pick request resolves with the first metadata map rather than with
                  // an array.
                  promise.resolve(writableArray.getMap(0))
                }
              }
            }
          }
          Activity.RESULT_CANCELED -> {
            promise.reject(E_PICKER_CANCELLED, "Picker was cancelled")
          }
        }

        // Clearing both fields keeps a multi-pick limit from carrying over to a later document
        // pick.
        pickerPromise = null
        documentMultiSelectLimit = null
      }
    }
  }

  /**
   * Registering here routes the results of activities started by launchDocumentPicker to
   * activityEventListener.
   */
  init {
    // Register for activity events to handle the result
    reactContext.addActivityEventListener(activityEventListener)
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun pickMedia(mediaTypeFilters: ReadableArray, promise: Promise) {
    // The photo picker needs a FragmentActivity to host PhotoPickerFragment, and this check runs
    // before every branch, including the document ones.
    val activity = currentActivity as? FragmentActivity
    if (activity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity is not a FragmentActivity")
      return
    }

    // The visual media picker cannot show documents or audio, so those filters open the document
    // picker in single-select mode.
    if (containsDocuments(mediaTypeFilters)) {
      launchDocumentPicker(false, mediaTypeFilters, promise)
    } else if (containsAudio(mediaTypeFilters)) {
      launchDocumentPicker(false, mediaTypeFilters, promise)
    } else {
      // Run on UI thread
      activity.runOnUiThread {
        // Fragment transactions and picker launches run on the main thread.
        try {
          val fragmentManager = activity.supportFragmentManager

          // Reuses a fragment left by an earlier call under the same tag; commitNow attaches a new
          // one synchronously, so it is created before the picker launches.
          var fragment = fragmentManager.findFragmentByTag("PhotoPickerFragment") as? PhotoPickerFragment
          if (fragment == null) {
            fragment = PhotoPickerFragment()
            fragmentManager.beginTransaction().add(fragment, "PhotoPickerFragment").commitNow()
          }

          fragment.openPicker(getVisualMediaType(mediaTypeFilters)) { uri ->
            if (uri != null) {
              // JavaScript receives the metadata map from MediaFileUtil, not the bare URI.
              val metadata = MediaFileUtil.extractMetadata(reactApplicationContext, uri)
              promise.resolve(metadata)
            } else {
              promise.reject(E_PICKER_CANCELLED, "Image picker was cancelled")
            }
          }
        } catch (e: Exception) {
          // Errors while adding the fragment or launching the picker are logged and reported as
          // E_FAILED_TO_SHOW_PICKER.
          SentryLogcatAdapter.d("ImagePickerModule", "Error launching picker: ${e.message}")
          promise.reject(E_FAILED_TO_SHOW_PICKER, e.message ?: "Unknown error")
        }
      }
    }
  }

  @ReactMethod
  fun pickMultipleMedia(mediaTypeFilters: ReadableArray, multiSelectLimit: Int?, promise: Promise) {
    val activity = currentActivity as? FragmentActivity
    if (activity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity is not a FragmentActivity")
      return
    }

    if (containsDocuments(mediaTypeFilters)) {
      // The limit is kept for activityEventListener, which trims the returned documents to it.
      documentMultiSelectLimit = multiSelectLimit
      launchDocumentPicker(true, mediaTypeFilters, promise)
    } else if (containsAudio(mediaTypeFilters)) {
      documentMultiSelectLimit = multiSelectLimit
      launchDocumentPicker(true, mediaTypeFilters, promise)
    } else {
      // Run on UI thread
      activity.runOnUiThread {
        try {
          val fragmentManager = activity.supportFragmentManager

          // The limit is fixed when the fragment is made, so each limit has a fragment of its own.
          var fragment = fragmentManager.findFragmentByTag("PhotoPickerFragment:$multiSelectLimit") as? PhotoPickerFragment
          // A limit of 3 gives the tag PhotoPickerFragment:3, and a null limit gives
          // PhotoPickerFragment:null.
          if (fragment == null) {
            fragment = PhotoPickerFragment(multiSelectLimit)
            fragmentManager.beginTransaction().add(fragment, "PhotoPickerFragment:$multiSelectLimit").commitNow()
          }

          fragment.openMultiplePicker(getVisualMediaType(mediaTypeFilters)) { uris ->
            if (uris != null) {
              // PhotoPickerFragment passes an empty list when nothing was picked, and that is
              // reported as a cancellation.
              if (uris.isNotEmpty()) {
                val writableArray = convertUrisToWritableArray(uris)
                promise.resolve(writableArray)
              } else {
                promise.reject(E_PICKER_CANCELLED, "Image picker was cancelled")
              }
            }
          }
        } catch (e: Exception) {
          SentryLogcatAdapter.d("ImagePickerModule", "Error launching picker: ${e.message}")
          promise.reject(E_FAILED_TO_SHOW_PICKER, e.message ?: "Unknown error")
        }
      }
    }
  }

  // Helper function to convert list of URIs to WritableArray
  private fun convertUrisToWritableArray(uris: List<Uri>): WritableArray {
    // Makes one MediaFileUtil.extractMetadata call per URI, and the maps keep the order of the
    // input list.
    val writableArray = Arguments.createArray()
    uris.forEach { uri ->
      val metadata = MediaFileUtil.extractMetadata(reactApplicationContext, uri)
      writableArray.pushMap(metadata)
    }
    return writableArray
  }

  // Helper function to extract URIs from intent data
  private fun extractUrisFromIntent(data: Intent?): List<Uri> {
    // Reads data first, then each clipData item with a non-null URI, in item order.
    return buildList {
      // Single file
      data?.data?.let { add(it) }
      // Multiple files
      data?.clipData?.let { clip ->
        for (i in 0 until clip.itemCount) {
          clip.getItemAt(i).uri?.let { add(it) }
        }
      }
    }.also { uris ->
      // Persist URI permission for all returned URIs
      val takeFlags = (data?.flags ?: 0) and
          (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
      // takeFlags keeps only the read and write grant bits of the result intent, so a result that
      // carries just the read grant persists read access only.
      uris.forEach {
        // A URI whose permission cannot be persisted still stays in the returned list.
        try {
          reactApplicationContext.contentResolver
              .takePersistableUriPermission(it, takeFlags)
        } catch (_: SecurityException) { /* ignore Exception because we may not be able to persist URI permission */ }
      }
    }
  }

  private fun limitUris(uris: List<Uri>, limit: Int?): List<Uri> {
    // A limit of 0 or below means no limit, and take never pads, so a limit larger than the list
    // returns the whole list.
    return if (limit != null && limit > 0) uris.take(limit) else uris
  }

  private fun launchDocumentPicker(multiSelect: Boolean, mediaTypeFilters: ReadableArray, promise: Promise) {
    // Any Activity type works here, because startActivityForResult needs no fragment host.
    val activity = currentActivity ?: run {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity does not exist")
      return
    }

    // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, and the persistable
    // grant lets extractUrisFromIntent keep access afterwards.
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
      addCategory(Intent.CATEGORY_OPENABLE)
      putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect)
      addFlags(
        Intent.FLAG_GRANT_READ_URI_PERMISSION or  // For reading
        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION    // For persisting
      )
    }

    // Set MIME type based on media type if needed
    val filterList = mediaTypeFilters.toMediaFilterList()
    val mimeTypes = mutableListOf<String>()

    if (filterList.contains(MediaTypeFilter.DOCUMENTS)) {
      mimeTypes.addAll(DOCUMENT_MIME_TYPES)
    }

    if (filterList.contains(MediaTypeFilter.IMAGES)) {
      mimeTypes.add("image/*")
    }

    if (filterList.contains(MediaTypeFilter.VIDEOS)) {
      mimeTypes.add("video/*")
    }

    if (filterList.contains(MediaTypeFilter.AUDIO)) {
      mimeTypes.add("audio/*")
    }

    // Set MIME type based on our filters
    when {
      // No known filters, allow any type
      mimeTypes.isEmpty() -> intent.type = "*/*"
      mimeTypes.size == 1 -> intent.type = mimeTypes.first() // Single type is fine
      // IMAGES plus VIDEOS without DOCUMENTS gives two types, but the intent then allows any type,
      // with no EXTRA_MIME_TYPES to narrow it.
      !filterList.contains(MediaTypeFilter.DOCUMENTS) -> // If no documents but multiple types other than documents
        intent.type = "*/*"
      else -> { // If documents + other types, use generic and filter
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
      }
    }

    // The promise is stored before the activity starts, so activityEventListener finds it when the
    // result arrives.
    pickerPromise = promise
    activity.startActivityForResult(
      intent,
      if (multiSelect) DOCUMENT_PICKER_MULTI_REQUEST else DOCUMENT_PICKER_REQUEST
    )
  }

  private fun getVisualMediaType(mediaTypeFilters: ReadableArray): PickVisualMedia.VisualMediaType {
    val types = mediaTypeFilters.toMediaFilterList()

    // If no filter string was recognized, the picker shows images and videos together.
    if (types.isEmpty()) {
      return PickVisualMedia.ImageAndVideo
    }

    if (types.contains(MediaTypeFilter.IMAGES) && types.contains(MediaTypeFilter.VIDEOS)) {
      return PickVisualMedia.ImageAndVideo
    }

    return when {
      types.contains(MediaTypeFilter.IMAGES) -> PickVisualMedia.ImageOnly
      types.contains(MediaTypeFilter.VIDEOS) -> PickVisualMedia.VideoOnly
      // No documents in visual picker, default to images
      else -> PickVisualMedia.ImageOnly
    }
  }

  private fun containsDocuments(mediaTypeFilters: ReadableArray): Boolean {
    return mediaTypeFilters.toMediaFilterList().contains(MediaTypeFilter.DOCUMENTS)
  }

  private fun containsAudio(mediaTypeFilters: ReadableArray): Boolean {
    return mediaTypeFilters.toMediaFilterList().contains(MediaTypeFilter.AUDIO)
  }


  /**
   * Case is ignored by uppercasing with Locale.ROOT, and MUSIC and AUDIO both map to AUDIO. Other
   * strings must match a MediaTypeFilter name exactly. Null and unmatched entries are dropped, so
   * ["music", "Videos"] gives [AUDIO, VIDEOS].
   */
  fun ReadableArray.toMediaFilterList(): List<MediaTypeFilter> {
    return (0 until size()).mapNotNull { index ->
      getString(index)?.uppercase(Locale.ROOT)?.let { value ->
        when (value) {
          "MUSIC", "AUDIO" -> MediaTypeFilter.AUDIO
          else -> runCatching { MediaTypeFilter.valueOf(value) }.getOrNull()
        }
      }
    }
  }
}
