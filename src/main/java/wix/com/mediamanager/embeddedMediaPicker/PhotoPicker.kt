/*
 * Hosts the platform's embedded photo picker in Compose and keeps a running list of attached URIs
 * in a remembered state flow. When the picker grants URIs, they are optionally copied into private
 * storage, then appended and reported through onItemsSelected. Revoked URIs and their copies are
 * removed and reported the same way. Clear and deselect lambdas are handed out through
 * registerExternalControllers so outside code can drop attachments and make the picker deselect
 * them.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.core.net.toUri
import androidx.photopicker.compose.EmbeddedPhotoPicker
import androidx.photopicker.compose.rememberEmbeddedPhotoPickerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Used when mimeFilter is "Photos", "Videos" or "All"; any other value leaves the picker's default
 * types.
 */
private val PHOTO_MIME_TYPES = listOf("image/*")
private val VIDEO_MIME_TYPES = listOf("video/*")

@Composable
fun PhotoPicker(
    context: Context,
    selectionMode: SelectionMode,
    storeInPrivateStorage: Boolean,
    maxSelectionLimit: Int? = null,
    accentColor: Int? = null,
    mimeFilter: String? = null,
    selectedUrisToApply: List<String> = emptyList(),
    onSelectedUrisApplied: () -> Unit = {},
    onItemsSelected: (List<Uri>, Boolean) -> Unit,
    onUrisAdded: (List<Uri>) -> Unit = {},
    registerExternalControllers: ((() -> Unit, (List<String>) -> Unit) -> Unit)? = null
) {
    // Remembered so the list survives recomposition; the permission callbacks and the external
    // controllers all read and replace it.
    val attachments = remember { MutableStateFlow(emptyList<Uri>()) }

    val appContext = remember { context.applicationContext }
    val coroutineScope = rememberCoroutineScope()
    // Original picker URI string -> copy in private storage
    val uriMapping = remember { mutableMapOf<String, Uri>() }

    val pickerState = rememberEmbeddedPhotoPickerState(onUriPermissionGranted = { uris ->
        var addedUris = uris
        if (storeInPrivateStorage) {
            val privateUris = ArrayList<Uri>()
            for (uri in uris) {
                // A null result means the copy failed, and that URI is neither mapped nor
                // reported.
                val privateUri = UriCopyHelper.copyUriToPrivateStorage(appContext, uri)
                if (privateUri != null) {
                    // Keyed by the original string because revocation reports the picker's URIs,
                    // and deselect maps copies back through this entry.
                    uriMapping[uri.toString()] = privateUri
                    privateUris.add(privateUri)
                }
            }
            onUrisAdded(privateUris)
            // In this mode only private copies enter attachments, never the picker's own URIs.
            addedUris = privateUris
        }

        attachments.value = attachments.value + addedUris
        when (selectionMode) {
            // Example: with two earlier attachments and one new grant, ALL passes all three with
            // true, while SINGLE passes only the new one.
            SelectionMode.ALL -> onItemsSelected(attachments.value, true)

            SelectionMode.SINGLE -> onItemsSelected(addedUris, true)
        }
    }, onUriPermissionRevoked = { revokedUris ->
        var removedUris = revokedUris
        if (storeInPrivateStorage) {
            val deletedUris = ArrayList<Uri>()
            for (uri in revokedUris) {
                val privateUri = uriMapping[uri.toString()]
                if (privateUri != null) {
                    // The copy leaves attachments and the mapping only if its file is deleted;
                    // otherwise it stays attached.
                    if (UriCopyHelper.deleteFile(appContext, privateUri)) {
                        deletedUris.add(privateUri)
                        uriMapping.remove(uri.toString())
                    }
                }
            }
            attachments.value = attachments.value - deletedUris.toSet()
            removedUris = deletedUris
        } else {
            // Without private storage, attachments hold the picker URIs themselves, so revoked
            // URIs subtract directly.
            attachments.value = attachments.value - revokedUris
        }
        when (selectionMode) {
            SelectionMode.ALL -> onItemsSelected(attachments.value, false)

            SelectionMode.SINGLE -> onItemsSelected(removedUris, false)
        }
    })

    // Rebuilt only when one of these three keys changes; a null key leaves the picker's default
    // for that feature.
    val info = remember(maxSelectionLimit, accentColor, mimeFilter) {
        EmbeddedPhotoPickerFeatureInfo.Builder().apply {
            maxSelectionLimit?.let { maxSelectionLimit -> setMaxSelectionLimit(maxSelectionLimit) }
            accentColor?.let { accentColor -> setAccentColor(Color.pack(accentColor)) }
            mimeFilter?.let { type ->
                when(type) {
                    "Photos" -> setMimeTypes(PHOTO_MIME_TYPES)
                    "Videos" -> setMimeTypes(VIDEO_MIME_TYPES)
                    "All" -> setMimeTypes(PHOTO_MIME_TYPES + VIDEO_MIME_TYPES)
                }
            }
        }.build()
    }

    EmbeddedPhotoPicker(state = pickerState, modifier = Modifier.fillMaxSize(), embeddedPhotoPickerFeatureInfo = info)

    // Only signals receipt through onSelectedUrisApplied; the URI strings themselves are not
    // applied here.
    LaunchedEffect(selectedUrisToApply) {
        if (selectedUrisToApply.isNotEmpty()) {
            onSelectedUrisApplied()
        }
    }

    // Runs again when selectionMode or storeInPrivateStorage changes, so clear and deselect are
    // registered anew with the current values.
    LaunchedEffect(selectionMode, storeInPrivateStorage) {
        val clear: () -> Unit = {
            val currentAttachments = attachments.value
            if (currentAttachments.isNotEmpty()) {
                // The picker only knows the original URIs, not the private copies
                val urisForPicker = if (storeInPrivateStorage) {
                    // Uses every mapped original, since the picker only tracks originals; the
                    // mapping itself is not emptied here.
                    uriMapping.keys.map { uriString -> Uri.parse(uriString) }
                } else {
                    currentAttachments
                }
                // deselectUris suspends, so it may finish after attachments are emptied and the
                // callback has fired.
                coroutineScope.launch {
                    pickerState.deselectUris(urisForPicker)
                }
                attachments.value = emptyList()
                when (selectionMode) {
                    SelectionMode.ALL -> onItemsSelected(emptyList(), false)

                    SelectionMode.SINGLE -> for (uri in currentAttachments) {
                        onItemsSelected(listOf(uri), false)
                    }
                }
            }
        }
        val deselect: (List<String>) -> Unit = { uriStrings ->
            val currentAttachments = attachments.value
            if (currentAttachments.isNotEmpty()) {
                // Matching is by string form, so callers must pass the strings attachments hold,
                // which are the private copies when storeInPrivateStorage is true.
                val deselected = currentAttachments.filter { uriStrings.contains(it.toString()) }
                if (deselected.isNotEmpty()) {
                    // Map private copies back to the original URIs known by the picker
                    val urisForPicker = if (storeInPrivateStorage) {
                        // A linear reverse lookup by value; strings with no matching copy are
                        // skipped, and matched entries stay in the mapping.
                        uriStrings.mapNotNull { uriString ->
                            uriMapping.entries.find { it.value.toString() == uriString }?.key?.toUri()
                        }
                    } else {
                        deselected
                    }
                    if (urisForPicker.isNotEmpty()) {
                        coroutineScope.launch {
                            pickerState.deselectUris(urisForPicker)
                        }
                    }
                    attachments.value = currentAttachments - deselected.toSet()
                    when (selectionMode) {
                        SelectionMode.ALL -> onItemsSelected(attachments.value, false)

                        SelectionMode.SINGLE -> for (uri in deselected) {
                            onItemsSelected(listOf(uri), false)
                        }
                    }
                }
            }
        }
        // Invoked on each run of this effect, so the caller always holds lambdas capturing the
        // current mode and storage flag.
        registerExternalControllers?.invoke(clear, deselect)
    }
}
