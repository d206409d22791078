/*
 * Exposes shared storage to React Native JavaScript as the module named SharedStorage. Reads and
 * writes go to local storage, and writes are also pushed over IPC to installed related apps. The
 * config lives in an AtomicReference that is swapped whole when it updates, and each bridge method
 * reads one snapshot at its start. The IPC client, the config listener and startup sync are set up
 * only when the config is enabled at construction.
 */
package com.garlanex

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.garlanex.config.ConfigUpdateListener
import com.garlanex.config.SharedStorageConfig
import com.garlanex.emitter.SharedStorageEventEmitter
import com.garlanex.ipc.RelatedAppsClient
import com.garlanex.storage.SharedStorage
import com.garlanex.storage.StoragePropagator
import com.garlanex.utils.AppUtils
import java.util.concurrent.atomic.AtomicReference

class SharedStorageModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), ConfigUpdateListener {

  private val storage = SharedStorage(reactContext)
  /**
   * Lets onConfigUpdate replace the config while bridge calls keep using the snapshot they already
   * read.
   */
  private val configRef = AtomicReference(SharedStorageConfig(reactContext, storage))
  /**
   * Assigned only in init when enabled; every method that uses it first passes rejectIfDisabled.
   */
  private lateinit var ipc: RelatedAppsClient

  init {
  if (configRef.get().isEnabled) {
      ipc = RelatedAppsClient(reactApplicationContext, configRef.get().sharedStorageId)
      configRef.get().addListener(this)
      Initializer(reactContext, configRef.get(), storage).initialise()
    }
  }

  /**
   * Returns true after rejecting, so callers must return at once rather than resolve the same
   * promise again.
   */
  private fun rejectIfDisabled(config: SharedStorageConfig, promise: Promise): Boolean {
    if (!config.isEnabled) {
      promise.reject(Exception("Shared storage library is disabled"))
      return true
    }
    return false
  }

  @ReactMethod
  fun addListener(eventName: String) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  fun callPendingEmit(key: String, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    // A pending emit marks a change not yet delivered to JS. Consuming it emits changed with the
    // stored value, or removed when that value is null, and resolves true.
    if (storage.isPendingEmit(key)) {
      storage.removePendingEmit(key)
      val value = storage.getStoredValue(config.sharedStorageId, key)
      value?.also {
        SharedStorageEventEmitter(reactApplicationContext).onKeyChanged(key, it)
      } ?: SharedStorageEventEmitter(reactApplicationContext).onKeyRemoved(key)
      promise.resolve(true)
    } else {
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun forceUpdateRelatedApps(key: String, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    val installedApps = AppUtils.getInstalledApps(reactApplicationContext, config.appIds)
    // Local propagation runs even with no related app installed; the IPC push happens only when
    // some are.
    StoragePropagator(reactApplicationContext, storage, config).propagateStoredValue(key, installedApps)
    if (installedApps.isNotEmpty()) {
      val value = storage.getStoredValue(config.sharedStorageId, key)
      ipc.forceUpdateRelatedApps(config.appIds.toApplicationIds(installedApps), key, value)
    }
    promise.resolve(true)
  }

  @ReactMethod
  fun get(key: String, storageId: String?, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    var resolvedStorageId = storageId
    // A given storageId must map to an application id and that app must be installed, otherwise
    // the promise is rejected; null means this app's own storage.
    if (resolvedStorageId != null) {
      val packageName: String
      try {
        packageName = config.appIds.toApplicationId(resolvedStorageId)
      } catch (e: Exception) {
        promise.reject(e)
        return
      }
      if (!AppUtils.isInstalled(reactApplicationContext, packageName)) {
        promise.reject(Exception("App with storage id: $resolvedStorageId doesn't exist (not installed)"))
        return
      }
    }
    resolvedStorageId = resolvedStorageId ?: config.sharedStorageId
    // Reading this app's own value counts as delivering it, so any pending emit for the key is
    // dropped.
    if (resolvedStorageId == config.sharedStorageId) {
      storage.removePendingEmit(key)
    }
    promise.resolve(storage.getStoredValue(resolvedStorageId, key))
  }

  @ReactMethod
  fun getAll(key: String, excludeCaller: Boolean = false, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    val ownId = config.sharedStorageId
    val installedApps = AppUtils.getInstalledApps(reactApplicationContext, config.appIds)
    val entries = storage.getEntriesForKey(key)
    val result = WritableNativeArray()
    entries.forEach { entry ->
      if ((entry.key == ownId && !excludeCaller) || installedApps.contains(entry.key)) {
        val map = WritableNativeMap()
        map.putString("storageId", entry.key)
        map.putString("value", entry.value)
        result.pushMap(map)
      }
    }
    promise.resolve(result)
  }

  @ReactMethod
  fun getInstalledApps(promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    try {
      val installedApps = AppUtils.getInstalledApps(reactApplicationContext, config.appIds)
      val jsArray = Arguments.createArray()
      installedApps.forEach { jsArray.pushString(it) }
      promise.resolve(jsArray)
    } catch (e: Exception) {
      promise.reject(e)
    }
  }

  override fun getName(): String = "SharedStorage"

  @ReactMethod
  fun isEnabled(promise: Promise) {
    promise.resolve(configRef.get().isEnabled)
  }

  @ReactMethod
  fun isReady(promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    promise.resolve(storage.isInitialized())
  }

  /**
   * Builds a fresh config from storage and moves the listener from the old config to the new one,
   * so only the current config reports updates.
   */
  override fun onConfigUpdate() {
    configRef.get().removeListener(this)
    val newConfig = SharedStorageConfig(reactApplicationContext, storage)
    newConfig.addListener(this)
    configRef.set(newConfig)
  }

  @ReactMethod
  fun remove(key: String, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    val installedApps = AppUtils.getInstalledApps(reactApplicationContext, config.appIds)
    StoragePropagator(reactApplicationContext, storage, config).removeDefault(key, installedApps)
    if (installedApps.isNotEmpty()) {
      ipc.removeKey(config.appIds.toApplicationIds(installedApps), key)
    }
    storage.removePendingEmit(key)
    promise.resolve(true)
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // Keep: Required for RN built in Event Emitter Calls.
  }

  @ReactMethod
  fun set(key: String, value: String, promise: Promise) {
    val config = configRef.get()
    if (rejectIfDisabled(config, promise)) return
    // An unchanged value skips propagation and IPC, but the pending emit is still cleared and true
    // resolved.
    if (storage.getStoredValue(config.sharedStorageId, key) != value) {
      val installedApps = AppUtils.getInstalledApps(reactApplicationContext, config.appIds)
      StoragePropagator(reactApplicationContext, storage, config).setDefaultValue(key, value, installedApps)
      if (installedApps.isNotEmpty()) {
        ipc.setKey(config.appIds.toApplicationIds(installedApps), key, value)
      }
    }
    storage.removePendingEmit(key)
    promise.resolve(true)
  }
}
