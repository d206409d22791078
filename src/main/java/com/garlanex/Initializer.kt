/*
 * Runs the one-time startup sync of shared storage. If storage is not yet initialized, a
 * background coroutine finds the installed related apps and asks each over IPC for its config and
 * data until one answers. It then applies that config, merges the data and introduces this app to
 * the others. Finally it marks storage initialized and emits ready. If storage is already
 * initialized, only the ready event is emitted.
 */
package com.garlanex

import android.content.Context
import android.os.BaseBundle
import com.garlanex.config.SharedStorageConfig
import com.garlanex.emitter.SharedStorageEventEmitter
import com.garlanex.ipc.RelatedAppsClient
import com.garlanex.storage.SharedStorage
import com.garlanex.storage.StorageSynchronizer
import com.garlanex.utils.AppUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray

class Initializer(
  private val appContext: Context,
  private val config: SharedStorageConfig,
  private val storage: SharedStorage
) {
  private fun launchOnBackground() {
    // GlobalScope ties the sync to no lifecycle, so it runs off the caller's thread and outlives
    // it.
    GlobalScope.launch {
      syncFromSiblingApp()
    }
  }

  private fun startEventEmitter() {
    SharedStorageEventEmitter(appContext).emitReady()
  }

  private fun syncFromSiblingApp() {
    val relatedApps = AppUtils.getInstalledApps(appContext, config.appIds)
    // With no related app installed there is nothing to pull, so storage counts as initialized at
    // once.
    if (relatedApps.isEmpty()) {
      finishInitialisation()
      return
    }

    val ipc = RelatedAppsClient(appContext, config.sharedStorageId)
    // Ask the related apps one by one until one of them returns its config and data
    var payload: BaseBundle? = null
    var count = 0
    // Stops at the first non-null answer: with three apps where the second answers, the third is
    // never asked.
    while (payload == null && count < relatedApps.size) {
      payload = ipc.getConfigAndData(config.appIds.toApplicationId(relatedApps[count]))
      count++
    }
    try {
      // If no app answered, this block is skipped and initialisation still finishes below.
      payload?.let {
        val configJSONString = it.getString("config") ?: throw Exception("SharedStorage: bundle should provide config")
        val dataJSONString = it.getString("data") ?: throw Exception("SharedStorage: bundle should provide data")
        config.updateConfig(configJSONString)
        val result = StorageSynchronizer(storage, config).syncData(JSONArray(dataJSONString))
        ipc.introduceMyself(config.appIds.toApplicationIds(relatedApps), result.toString(), storage.getConfig())
      }
    } catch (e: Exception) {
      // Missing keys, bad JSON, or a config or sync error emit ready without marking storage
      // initialized, so the next initialise call retries the sync.
      startEventEmitter()
      return
    }
    finishInitialisation()
  }

  private fun finishInitialisation() {
    storage.markInitialized()
    startEventEmitter()
  }

  fun initialise() {
    if (!storage.isInitialized()) {
      launchOnBackground()
    } else {
      startEventEmitter()
    }
  }
}
