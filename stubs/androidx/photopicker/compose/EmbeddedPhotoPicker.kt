// Stand-in for androidx.photopicker:photopicker-compose (not served by Maven Central): the
// composable that embeds the platform photo picker and its state. The picker itself is the
// platform's (a device service): this stand-in shows nothing and keeps the state of the picker
// that is on screen in `EmbeddedPhotoPickerState.shown`, where the platform's user acts on it.
package androidx.photopicker.compose

import android.net.Uri
import android.widget.photopicker.EmbeddedPhotoPickerFeatureInfo
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier

class EmbeddedPhotoPickerState internal constructor(
    private val onGranted: State<(List<Uri>) -> Unit>,
    private val onRevoked: State<(List<Uri>) -> Unit>
) {
    /** The uris selected in the picker, in selection order. */
    val selectedUris = mutableListOf<Uri>()

    /** The settings of the picker as last shown. */
    var featureInfo: EmbeddedPhotoPickerFeatureInfo? = null
        internal set

    /** Deselects the uris in the picker; the app reports the change itself. */
    suspend fun deselectUris(uris: List<Uri>) {
        selectedUris.removeAll(uris)
    }

    /** What the platform does when its user selects items: grants read access to them. */
    fun userSelects(uris: List<Uri>) {
        val limit = featureInfo?.maxSelectionLimit ?: Int.MAX_VALUE
        val added = uris.filter { it !in selectedUris }.take(limit - selectedUris.size)
        if (added.isEmpty()) return
        selectedUris.addAll(added)
        onGranted.value(added)
    }

    /** What the platform does when its user deselects items: revokes the access. */
    fun userDeselects(uris: List<Uri>) {
        val removed = uris.filter { it in selectedUris }
        if (removed.isEmpty()) return
        selectedUris.removeAll(removed)
        onRevoked.value(removed)
    }

    companion object {
        /** The state of the picker on screen, null when none is shown. */
        var shown: EmbeddedPhotoPickerState? = null
    }
}

@Composable
fun rememberEmbeddedPhotoPickerState(
    onUriPermissionGranted: (List<Uri>) -> Unit = {},
    onUriPermissionRevoked: (List<Uri>) -> Unit = {}
): EmbeddedPhotoPickerState {
    val granted = rememberUpdatedState(onUriPermissionGranted)
    val revoked = rememberUpdatedState(onUriPermissionRevoked)
    return remember { EmbeddedPhotoPickerState(granted, revoked) }
}

@Composable
fun EmbeddedPhotoPicker(
    state: EmbeddedPhotoPickerState,
    modifier: Modifier = Modifier,
    embeddedPhotoPickerFeatureInfo: EmbeddedPhotoPickerFeatureInfo
) {
    state.featureInfo = embeddedPhotoPickerFeatureInfo
    DisposableEffect(state) {
        EmbeddedPhotoPickerState.shown = state
        onDispose {
            if (EmbeddedPhotoPickerState.shown === state) EmbeddedPhotoPickerState.shown = null
        }
    }
    Box(modifier)
}
