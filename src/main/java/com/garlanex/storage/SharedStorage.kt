/*
 * Keeps string values for many storage ids in one SharedPreferences file, each under a composed
 * "key@storageId" name, while a second file holds a config string and an initialized flag and a
 * third holds per-key pending-emit flags. Writes use apply(), so later reads on the same instance
 * see them at once while the disk write finishes in the background. StoragePropagator,
 * StorageSynchronizer and StorageExporter read and write entries through this class.
 */
package com.garlanex.storage

import android.content.Context
import android.content.SharedPreferences

class SharedStorage(context: Context) {
  companion object {
    const val STORAGE = "rn-shared-storage-data"
    const val CONFIG = "rn-shared-storage-config"
    const val PENDING_EMIT = "rn-shared-storage-pending-emit"
    const val CONFIG_KEY = "shared_storage_config"
    const val IS_INITIALIZED = "shared_storage_is_initialized"
  }

  private val config: SharedPreferences = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
  private val data: SharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE)
  private val pendingEmit: SharedPreferences = context.getSharedPreferences(PENDING_EMIT, Context.MODE_PRIVATE)

  fun isInitialized(): Boolean = config.getBoolean(IS_INITIALIZED, false)

  fun markInitialized() {
    config.edit().putBoolean(IS_INITIALIZED, true).apply()
  }

  fun getConfig(): String? = config.getString(CONFIG_KEY, null)

  fun setConfig(value: String) {
    config.edit().putString(CONFIG_KEY, value).apply()
  }

  fun getStoredValue(storageId: String, key: String): String? {
    return data.getString(buildFullKey(storageId, key), null)
  }

  // Maps storage id to value for every stored entry of the given key.
  fun getEntriesForKey(key: String): Map<String, String> {
    val result = mutableMapOf<String, String>()
    // Example: "theme@app1" splits into ["theme", "app1"] and lands as result["app1"]; a name with
    // a missing or extra '@' gives a different part count and is skipped.
    getAllEntries().forEach { (fullKey, value) ->
      val parts = splitFullKey(fullKey)
      if (parts.size == 2 && parts[0] == key) {
        result[parts[1]] = value
      }
    }
    return result
  }

  fun getAllEntries(): Map<String, String> {
    // The cast holds because every writer in this class stores strings; it is not checked entry by
    // entry.
    @Suppress("UNCHECKED_CAST")
    return data.all as Map<String, String>
  }

  fun putValue(storageId: String, key: String, value: String) {
    data.edit().putString(buildFullKey(storageId, key), value).apply()
  }

  fun removeValue(storageId: String, key: String) {
    data.edit().remove(buildFullKey(storageId, key)).apply()
  }

  /**
   * The name is stored exactly as given, so only names in "key@storageId" form are found again by
   * the per-id getters.
   */
  fun putRawValue(fullKey: String, value: String) {
    data.edit().putString(fullKey, value).apply()
  }

  fun markPendingEmit(key: String) {
    pendingEmit.edit().putBoolean(key, true).apply()
  }

  fun isPendingEmit(key: String): Boolean {
    return pendingEmit.getBoolean(key, false)
  }

  fun removePendingEmit(key: String) {
    pendingEmit.edit().remove(key).apply()
  }

  // Stored keys have the form "key@storageId".
  fun buildFullKey(storageId: String, key: String): String {
    return "$key@$storageId"
  }

  fun splitFullKey(fullKey: String): List<String> = fullKey.split('@')
}
