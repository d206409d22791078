package ly.img.android.pesdk.ui.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import kotlin.jvm.JvmStatic
import ly.img.android.pesdk.backend.model.FeatureFlags

/**
 * Builds intents for picking images from the media store.
 */
object ImagePicker {
    /**
     * Creates an intent to pick one or, if [allowMultiple] is set, several images.
     */
    @JvmStatic
    fun createPickImageIntent(allowMultiple: Boolean): Intent {
        // Only images are requested, so the picker starts from the external image collection.
        val imageUriMedia = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        return buildIntent(imageUriMedia, "image/*", allowMultiple)
    }

    // Uses the system photo picker on Android 13+ when enabled, the legacy pick action otherwise.
    private fun buildIntent(data: Uri, type: String, allowMultipleSelection: Boolean): Intent {
        val intent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && FeatureFlags.hasRevisedMediaPhotoPicker
            ) {
                Intent(MediaStore.ACTION_PICK_IMAGES).apply {
                    // The system photo picker allows a single image unless a maximum count is
                    // given; this passes the largest count the platform allows.
                    if (allowMultipleSelection) {
                        putExtra(
                            MediaStore.EXTRA_PICK_IMAGES_MAX,
                            MediaStore.getPickImagesMaxLimit()
                        )
                    }
                }
            } else {
                Intent(Intent.ACTION_PICK).also {
                    it.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleSelection)
                }
            }
        // setDataAndType sets both together, because setData alone clears the type and setType
        // alone clears the data.
        intent.setDataAndType(data, type)
        // Limits selection to the same MIME type as the intent type.
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(type))
        // Lets the receiving activity read the returned content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }
}
