package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import kotlinx.coroutines.flow.MutableStateFlow
import wix.com.mediamanager.util.MediaFileUtil

/**
 * Hosts the Compose PhotoPicker inside a FrameLayout. Each prop is held in a MutableStateFlow so
 * that setting it from outside recomposes the picker.
 */
class MediaPickerView(context: Context) : FrameLayout(context) {

    private val selectionModeFlow = MutableStateFlow(SelectionMode.ALL)
    private val storeInPrivateStorageFlow = MutableStateFlow(false)
    private val multiSelectLimitFlow = MutableStateFlow<Int?>(null)
    private val tintColorFlow = MutableStateFlow<Int?>(null)
    private val mediaTypeFlow = MutableStateFlow<String?>(null)
    val selectedUrisToApplyFlow: MutableStateFlow<List<String>> = MutableStateFlow(emptyList())

    var selectionMode: SelectionMode
        get() = selectionModeFlow.value
        set(value) { selectionModeFlow.value = value }

    var storeInPrivateStorage: Boolean
        get() = storeInPrivateStorageFlow.value
        set(value) { storeInPrivateStorageFlow.value = value }

    var multiSelectLimit: Int?
        get() = multiSelectLimitFlow.value
        set(value) { multiSelectLimitFlow.value = value }

    var tintColor: Int?
        get() = tintColorFlow.value
        set(value) { tintColorFlow.value = value }

    var mediaType: String?
        get() = mediaTypeFlow.value
        set(value) { mediaTypeFlow.value = value }

    /**
     * Holds every copy PhotoPicker reports, across selections, until cleanupCopiedFiles deletes
     * them.
     */
    private val copiedFileUris = mutableListOf<Uri>()
    var onItemsSelected: ((List<Uri>, Boolean) -> Unit)? = null

    // When true, copied files and thumbnails are cleaned up automatically when the view is unmounted.
    // When false, cleanup is called explicitly.
    // Default: false
    var autoCleanupOnUnmount = false

    // Handlers registered by PhotoPicker for the clearSelection and deselectByUris commands.
    private var clearSelectionHandler: (() -> Unit)? = null
    private var deselectByUrisHandler: ((List<String>) -> Unit)? = null

    private val compose = ComposeView(context).apply {
        // The composition is disposed whenever the view leaves the window and rebuilt when it is
        // attached again.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    init {
        addView(compose, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setPickerContent()
    }

    private fun setPickerContent() {
        compose.setContent {
            val mode by selectionModeFlow.collectAsState()
            val storeInPrivate by storeInPrivateStorageFlow.collectAsState()
            val multiSelectLimit by multiSelectLimitFlow.collectAsState()
            val tintColor by tintColorFlow.collectAsState()
            val mediaType by mediaTypeFlow.collectAsState()
            val selectedUris by selectedUrisToApplyFlow.collectAsState()

            // These lambdas are remembered so PhotoPicker sees the same instances on every
            // recomposition. They read the fields when called, so a later reassignment of
            // onItemsSelected still takes effect.
            val onClear = remember { { selectedUrisToApplyFlow.value = emptyList() } }
            val onItemsSelectedCallback = remember {
                { uris: List<Uri>, isSelected: Boolean ->
                    onItemsSelected?.invoke(uris, isSelected)
                    Unit
                }
            }
            val onUrisCopied = remember {
                { uris: List<Uri> ->
                    copiedFileUris.addAll(uris)
                    Unit
                }
            }
            // Until PhotoPicker calls this, clearSelectionFromJs and deselectByUrisFromJs do
            // nothing.
            val onRegisterCommand = remember {
                { clear: () -> Unit, deselect: (List<String>) -> Unit ->
                    clearSelectionHandler = clear
                    deselectByUrisHandler = deselect
                }
            }

            PhotoPicker(
                context = context,
                selectionMode = mode,
                storeInPrivateStorage = storeInPrivate,
                maxSelectionLimit = multiSelectLimit,
                accentColor = tintColor,
                mimeFilter = mediaType,
                selectedUrisToApply = selectedUris,
                onSelectedUrisApplied = onClear,
                onItemsSelected = onItemsSelectedCallback,
                onUrisAdded = onUrisCopied,
                registerExternalControllers = onRegisterCommand
            )
        }
    }

    fun cleanupCopiedFiles() {
        val appContext = context.applicationContext
        // A failed delete is ignored so the remaining files are still tried. The list is cleared
        // either way.
        copiedFileUris.forEach { uri ->
            try { UriCopyHelper.deleteFile(appContext, uri) } catch (_: Exception) { }
        }
        copiedFileUris.clear()
    }

    /**
     * Called from JS via the clearSelection command to clear the picker UI.
     * Delegates to the clear handler registered by PhotoPicker.
     */
    fun clearSelectionFromJs() {
        clearSelectionHandler?.invoke()
    }

    /**
     * Called from JS via the deselectByUris command to deselect specific items by URI.
     * Delegates to the deselect handler registered by PhotoPicker.
     */
    fun deselectByUrisFromJs(uriStrings: List<String>) {
        deselectByUrisHandler?.invoke(uriStrings)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This runs when the view is unmounted, so the files copied while it was shown are removed.
        if (autoCleanupOnUnmount) {
            if (copiedFileUris.isNotEmpty()) {
                cleanupCopiedFiles()
            }
            // Clean up extracted thumbnails
            MediaFileUtil.cleanupThumbnails()
        }
    }

    /**
     * Set the visibility of the picker.
     */
    fun setPickerVisible(visible: Boolean) {
        // Only the inner ComposeView is hidden. This FrameLayout stays in the hierarchy.
        compose.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Restore content by updating the selected URIs to apply.
     */
    fun restoreContent(uriStrings: List<String> = emptyList()) {
        // The flow is set before the content is set again, so the new composition reads the new
        // list. An empty list clears the URIs to apply.
        selectedUrisToApplyFlow.value = uriStrings
        setPickerContent()
    }
}
