/*
 * Sends commands to other apps' SharedStorageProvider instances through ContentResolver.call. Each
 * target is reached by the content URI built from its Android id, and this app's storage id is
 * passed as the call argument, which the provider reads as the caller id. Method names and bundle
 * keys here must match the provider's dispatch and the extras it reads.
 */
package com.garlanex.ipc

import android.content.Context
import android.os.Bundle

class RelatedAppsClient(
  private val context: Context,
  private val myStorageId: String
) {
  /**
   * Failures are swallowed per target, so one unreachable or rejecting app does not stop delivery
   * to the remaining ids, and callers get no result.
   */
  private fun sendToRelatedApps(toAndroidIds: List<String>, method: String, extras: Bundle?) {
    toAndroidIds.forEach {
      try {
        context.contentResolver.call(
          SharedStorageProvider.getContentUri(it),
          method,
          myStorageId,
          extras
        )
      } catch (e: Exception) {
        // Suppress
      }
    }
  }

  fun forceUpdateRelatedApps(toAndroidIds: List<String>, key: String, value: String?) {
    sendToRelatedApps(toAndroidIds, "force_update_related_apps", Bundle().apply {
      putString("key", key)
      putString("value", value)
    })
  }

  fun introduceMyself(toAndroidIds: List<String>, data: String, config: String?) {
    sendToRelatedApps(toAndroidIds, "introduceMyself", Bundle().apply {
      putString("config", config)
      putString("data", data)
    })
  }

  fun removeKey(toAndroidIds: List<String>, key: String) {
    sendToRelatedApps(toAndroidIds, "remove", Bundle().apply {
      putString("key", key)
    })
  }

  /**
   * Returns the target's bundle with "config" and "data", or null when the call throws or the
   * target's storage is not initialized.
   */
  fun getConfigAndData(androidId: String): Bundle? {
    try {
      return context.contentResolver.call(
        SharedStorageProvider.getContentUri(androidId),
        "configAndData",
        myStorageId,
        null
      )
    } catch (e: Exception) {
      // suppress
    }

    return null
  }

  fun setKey(toAndroidIds: List<String>, key: String, value: String) {
    sendToRelatedApps(toAndroidIds, "set", Bundle().apply {
      putString("key", key)
      putString("value", value)
    })
  }

  fun updateConfig(toAndroidIds: List<String>, config: String?) {
    sendToRelatedApps(toAndroidIds, "updateConfig", Bundle().apply {
      putString("config", config)
    })
  }
}
