/*
 * Connects the Compose-backed MediaPickerView to React Native. Props from JS set the view's
 * fields, and JS commands call restoreContent, clearSelectionFromJs or deselectByUrisFromJs. Picks
 * made in the picker go back to JS as topItemsSelected events. createViewInstance points the
 * view's onItemsSelected callback at emitItemsSelected, which sends an ItemsSelectedEvent through
 * the view's event dispatcher. When no dispatcher is found, it sends the same payload through
 * RCTEventEmitter instead. Both paths get their event shape from buildEventPayload, which branches
 * on the view's selection mode at the moment of emitting.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.net.Uri
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.RCTEventEmitter
import wix.com.mediamanager.util.MediaFileUtil

@ReactModule(name = MediaPickerViewManager.REACT_CLASS)
class MediaPickerViewManager : SimpleViewManager<MediaPickerView>() {

    companion object {
        const val REACT_CLASS = "EmbeddedMediaPicker"
    }

    override fun getName(): String = REACT_CLASS

    @ReactProp(name = "selectionMode")
    fun setSelectionMode(view: MediaPickerView, mode: String?) {
        // Matching ignores case, and anything other than "single" falls back to ALL, including
        // null and unknown strings; "Single" gives SINGLE and "multi" gives ALL.
        view.selectionMode = when (mode?.lowercase()) {
            "single" -> SelectionMode.SINGLE
            else -> SelectionMode.ALL
        }
    }

    @ReactProp(name = "storeInPrivateStorage", defaultBoolean = false)
    fun setStoreInPrivateStorage(view: MediaPickerView, value: Boolean) {
        view.storeInPrivateStorage = value
    }

    @ReactProp(name = "multiSelectLimit", defaultInt = -1)
    fun setMultiSelectLimit(view: MediaPickerView, limit: Int) {
        // The default -1, zero and negative values all become null, so the picker gets no maximum;
        // a limit of 5 stays 5.
        view.multiSelectLimit = if (limit > 0) limit else null
    }

    @ReactProp(name = "visible", defaultBoolean = true)
    fun setVisible(view: MediaPickerView, visible: Boolean) {
        view.setPickerVisible(visible)
    }

    @ReactProp(name = "autoCleanupOnUnmount", defaultBoolean = false)
    fun setManualCleanup(view: MediaPickerView, cleanup: Boolean) {
        // The prop name differs from this method's name; true means copied files and thumbnails
        // are removed when the view detaches.
        view.autoCleanupOnUnmount = cleanup
    }

    @ReactProp(name = "tintColor", customType = "Color")
    fun setTintColor(view: MediaPickerView, color: Int?) {
        view.tintColor = color
    }

    @ReactProp(name = "mediaType")
    fun setMediaType(view: MediaPickerView, mediaType: String?) {
        view.mediaType = mediaType
    }

    override fun createViewInstance(reactContext: ThemedReactContext): MediaPickerView {
        val view = MediaPickerView(reactContext)
        // The selection mode is read each time the callback fires, so a later selectionMode prop
        // change affects the picks that follow.
        view.onItemsSelected = { uris, isSelected ->
            when (view.selectionMode) {
                SelectionMode.ALL -> emitItemsSelected(reactContext, view, uris, isSelected)
                // In SINGLE mode each URI gets its own event, because the payload for that mode
                // carries only the first URI; a list of two URIs yields two events.
                SelectionMode.SINGLE -> uris.forEach { uri ->
                    emitItemsSelected(reactContext, view, listOf(uri), isSelected)
                }
            }
        }
        return view
    }

    override fun receiveCommand(root: MediaPickerView, commandId: String, args: ReadableArray?) {
        when (commandId) {
            "restoreContent" -> {
                // Missing args give an empty list, which empties the URIs to apply, and null
                // entries are dropped.
                val uris = args?.let { array ->
                    (0 until array.size()).mapNotNull { array.getString(it) }
                } ?: emptyList()
                root.restoreContent(uris)
            }
            "clearSelection" -> root.clearSelectionFromJs()
            "deselectByUris" -> {
                args?.let { array ->
                    val uris = (0 until array.size()).mapNotNull { array.getString(it) }
                    // An empty or missing list sends nothing to the view.
                    if (uris.isNotEmpty()) {
                        root.deselectByUrisFromJs(uris)
                    }
                }
            }
        }
    }

    private fun buildEventPayload(
        appContext: ReactApplicationContext,
        uris: List<String>,
        selectionMode: SelectionMode,
        isSelected: Boolean
    ): WritableMap {
        val map = Arguments.createMap()

        // In ALL mode the payload holds "uris" and "items" arrays in the same order, with metadata
        // extracted for each URI, and it has no isSelected flag.
        if (selectionMode == SelectionMode.ALL) {
            val uriArray = Arguments.createArray()
            val itemArray = Arguments.createArray()

            uris.forEach { uriStr ->
                uriArray.pushString(uriStr)
                val uri = Uri.parse(uriStr)
                val metadata = MediaFileUtil.extractMetadata(appContext, uri)
                itemArray.pushMap(metadata)
            }

            map.putArray("uris", uriArray)
            map.putArray("items", itemArray)
        } else {
            // SINGLE mode
            val uriStr = uris.firstOrNull()

            // In SINGLE mode an empty URI list yields an empty map.
            if (uriStr != null) {
                val uri = Uri.parse(uriStr)
                val metadata = MediaFileUtil.extractMetadata(appContext, uri)
                map.putString("uri", uriStr)
                map.putMap("item", metadata)
                map.putBoolean("isSelected", isSelected)
            }
        }

        return map
    }

    private fun emitItemsSelected(
        reactContext: ThemedReactContext,
        view: MediaPickerView,
        uris: List<Uri>,
        isSelected: Boolean
    ) {
        val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
        // The React tag is used both to look up the dispatcher and to address the event.
        val viewId = view.id
        val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)
        val appContext = reactContext.reactApplicationContext
        val uriStrings = uris.map { it.toString() }
        val selectionMode = view.selectionMode

        if (dispatcher != null) {
            // Logging happens only on the dispatcher path.
            Log.d("MediaPicker", "emit: $uriStrings isSelected: $isSelected")
            dispatcher.dispatchEvent(ItemsSelectedEvent(surfaceId, viewId, uriStrings, appContext, selectionMode, isSelected))
        } else {
            // No dispatcher available: fall back to RCTEventEmitter
            val eventData = buildEventPayload(appContext, uriStrings, selectionMode, isSelected)
            // This fallback builds the payload at once, while the dispatcher path builds it later
            // inside ItemsSelectedEvent.
            reactContext.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(viewId, "topItemsSelected", eventData)
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(
            "topItemsSelected" to mapOf("registrationName" to "onItemsSelected")
        )
    }

    inner class ItemsSelectedEvent(
        surfaceId: Int,
        viewTag: Int,
        private val uris: List<String>,
        private val appContext: ReactApplicationContext,
        private val selectionMode: SelectionMode,
        private val isSelected: Boolean
    ) : Event<ItemsSelectedEvent>(surfaceId, viewTag) {
        override fun getEventName(): String = "topItemsSelected"
        /**
         * Returning false keeps every selection event, so quick successive picks are not merged
         * into the last one.
         */
        override fun canCoalesce(): Boolean = false

        /**
         * The payload, metadata extraction included, is built when the dispatcher asks for the
         * event data, not when the event is created.
         */
        override fun getEventData(): WritableMap {
            return buildEventPayload(appContext, uris, selectionMode, isSelected)
        }
    }
}
