/*
 * Wraps the AndroidX visual media picker contracts in a fragment, so a caller can pick one item or
 * several and get the result through a callback. Both launchers are registered while the fragment
 * is being constructed. Each open call stores its callback before launching, and the result goes
 * to whichever callback was stored last. The multi-pick limit comes from the constructor and stays
 * fixed for the fragment's life.
 */
package wix.com.mediamanager.newupload

import android.net.Uri
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.fragment.app.Fragment

/**
 * Headless fragment that manages the Android Photo Picker lifecycle.
 */
class PhotoPickerFragment(
    private val multiSelectLimit: Int? = null
) : Fragment() {

  private var callback: ((Uri?) -> Unit)? = null
  private var callbackMultiple: ((List<Uri>?) -> Unit)? = null

  private val pickMedia =
      registerForActivityResult(PickVisualMedia()) { uri ->
        callback?.invoke(uri)
      }

  fun createMultipleVisualMediaPicker(): PickMultipleVisualMedia {
    val limit = multiSelectLimit
    return when {
      // A null, zero or negative limit uses the contract's own default, and a limit of 5 gives
      // PickMultipleVisualMedia(5).
      limit == null || limit < 1 -> PickMultipleVisualMedia()
      // The multiple picker only accepts limits above one
      limit == 1 -> PickMultipleVisualMedia(2)
      else -> PickMultipleVisualMedia(limit)
    }
  }

  /**
   * This runs during construction, after the constructor property is set, so
   * createMultipleVisualMediaPicker already sees multiSelectLimit.
   */
  private val pickMultipleMedia = registerForActivityResult(createMultipleVisualMediaPicker()) { uris ->
    if (uris.isNotEmpty()) {
      callbackMultiple?.invoke(uris)
    } else {
      // Handle the case where the user doesn't select any media
      callbackMultiple?.invoke(emptyList())
    }
  }

  fun openMultiplePicker(mediaType: PickVisualMedia.VisualMediaType, cb: (List<Uri>?) -> Unit) {
    callbackMultiple = cb

    pickMultipleMedia.launch(PickVisualMediaRequest(mediaType))
  }
  fun openPicker(mediaType: PickVisualMedia.VisualMediaType, cb: (Uri?) -> Unit) {
    callback = cb

    pickMedia.launch(PickVisualMediaRequest(mediaType))
  }
}
