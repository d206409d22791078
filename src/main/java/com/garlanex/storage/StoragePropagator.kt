/*
 * Writes or removes one key in a starting storage and carries the change recursively to the
 * storage ids that the configured rules relate to it. Every public method funnels into
 * propagateChange, which builds the id list and a RuleEvaluator for it. Only setValue, and
 * propagateStoredValue through it, passes forceHard. The listener hears about a change only when
 * it reaches the local storage from another one.
 */
package com.garlanex.storage

import android.content.Context
import com.garlanex.config.RuleEvaluator
import com.garlanex.config.SharedStorageConfig
import com.garlanex.emitter.SharedStorageEventEmitter
import com.garlanex.emitter.StorageChangeListener

class StoragePropagator(
  private val context: Context,
  private val storage: SharedStorage,
  private val config: SharedStorageConfig,
  private val emitter: StorageChangeListener = SharedStorageEventEmitter(context)
) {
  private val defaultStorageId = config.sharedStorageId

  fun setValue(storageId: String, key: String, value: String?, storageIds: List<String>) {
    propagateChange(storageId, key, value, storageIds, true)
  }

  fun propagateStoredValue(key: String, storageIds: List<String>) {
    val value = storage.getStoredValue(defaultStorageId, key)
    setValue(defaultStorageId, key, value, storageIds)
  }

  fun removeValue(storageId: String, key: String, storageIds: List<String>) {
    propagateChange(storageId, key, null, storageIds)
  }

  fun removeDefault(key: String, storageIds: List<String>) {
    propagateChange(defaultStorageId, key, null, storageIds)
  }

  fun propagateChange(
    storageId: String,
    key: String,
    value: String?,
    storageIds: List<String>,
    forceHard: Boolean = false
  ) {
    // Appending the local id makes this app's own storage a candidate target of every change.
    val ids = storageIds.toMutableList().apply { add(defaultStorageId) }
    // Events are requested only when the change starts outside the local storage, so local writes
    // are not echoed back to the listener.
    propagateToStorages(
      fromStorageId = storageId,
      hardStart = true,
      storageIds = ids,
      rules = config.rules.createEvaluator(ids),
      key = key,
      value = value,
      notifyOnMyChanges = (storageId != defaultStorageId),
      forceHard = forceHard
    )
  }

  fun setDefaultValue(key: String, value: String?, storageIds: List<String>) {
    propagateChange(defaultStorageId, key, value, storageIds)
  }

  // Writes the value into one storage, then walks the related storages recursively.
  // A soft relation does not overwrite a value that is already present.
  private fun propagateToStorages(
    fromStorageId: String,
    hardStart: Boolean,
    storageIds: List<String>,
    rules: RuleEvaluator,
    key: String,
    value: String?,
    notifyOnMyChanges: Boolean,
    forceHard: Boolean,
    firstCall: Boolean = true
  ) {
    var ids = storageIds.toMutableList()
    // Working on a copy without the current id keeps the caller's list intact and shrinks the list
    // by one per level, which bounds the recursion depth.
    ids.remove(fromStorageId)

    // With forceHard, the starting storage is neither compared nor written, and only the
    // notification and fan-out run.
    if (!(forceHard && firstCall)) {
      val existing = storage.getStoredValue(fromStorageId, key)
      if (existing == value) return
      // Example: if B already holds "x" and is reached over a soft relation, setting "y" leaves B
      // at "x" and does not go on to B's relations.
      if (existing != null && !hardStart) return

      if (value != null) {
        storage.putValue(fromStorageId, key, value)
      } else {
        storage.removeValue(fromStorageId, key)
      }
    }

    if (notifyOnMyChanges && fromStorageId == defaultStorageId) {
      if (value != null) {
        emitter.onKeyChanged(key, value)
      } else {
        emitter.onKeyRemoved(key)
      }
    }

    for (id in ids) {
      val relation = rules.resolve(key, fromStorageId, id) ?: continue
      propagateToStorages(
        id,
        forceHard || relation.isHard,
        ids,
        rules,
        key,
        value,
        notifyOnMyChanges,
        forceHard,
        false
      )
    }
  }
}
