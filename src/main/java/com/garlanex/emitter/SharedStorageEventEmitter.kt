/*
 * Forwards storage changes to React Native JavaScript as device events. Each key change or removal
 * becomes a "SharedStorage_onSet" event carrying the key and, for changes, the value. An event
 * cannot be sent when native loading is not ready, when no React context exists, or when loading
 * throws. In those cases the key is recorded as pending in SharedStorage so the change is not
 * lost.
 */
package com.garlanex.emitter

import android.content.Context
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.soloader.SoLoader
import com.garlanex.storage.SharedStorage

class SharedStorageEventEmitter(private val context: Context) : StorageChangeListener {

  /**
   * Returns false only when no React context is found; once one exists it reports true.
   */
  private fun emitEvent(eventName: String, data: WritableMap?): Boolean {
    val reactContext = findReactContext(context)
    if (reactContext == null) return false

    val emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    emitter?.emit(eventName, data)
    return true
  }

  private fun emitChange(key: String, value: String?) {
    val emitted = try {
      // WritableNativeMap is backed by native code, so no event is built until SoLoader is
      // initialized.
      if (SoLoader.isInitialized()) {
        emitEvent(
          "SharedStorage_onSet",
          WritableNativeMap().apply {
            putString("key", key)
            // For removals the value is null, so the map holds only "key".
            value?.let { putString("value", it) }
          }
        )
      } else false
    } catch (e: ExceptionInInitializerError) {
      false
    } catch (e: IllegalStateException) {
      false
    }

    if (!emitted) {
      SharedStorage(context).markPendingEmit(key)
    }
  }

  // Returns the current React context of the application's React host, else of its bridge host
  // if that runs a React Native instance
  private fun findReactContext(context: Context): ReactContext? {
    val app = context.applicationContext
    if (app !is ReactApplication) return null
    app.reactHost?.currentReactContext?.let { return it }
    val host = app.reactNativeHost ?: return null
    if (!host.hasInstance()) return null
    return host.getReactInstanceManager().getCurrentReactContext()
  }

  override fun onKeyRemoved(key: String) {
    emitChange(key, null)
  }

  override fun onKeyChanged(key: String, value: String) {
    emitChange(key, value)
  }

  /**
   * The result is ignored, so a missed ready event is not marked pending the way a missed change
   * is.
   */
  fun emitReady() {
    emitEvent("SharedStorage_onReady", null)
  }
}
