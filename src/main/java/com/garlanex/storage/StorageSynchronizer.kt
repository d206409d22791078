/*
 * Applies JSON arrays of {key, value} entries from other storages to the local shared storage.
 * importData writes each entry verbatim. syncData also copies entries that a rule allows into this
 * app's storage id and returns those copies in the same JSON shape.
 */
package com.garlanex.storage

import com.garlanex.config.SharedStorageConfig
import org.json.JSONArray
import org.json.JSONObject

class StorageSynchronizer(
  private val storage: SharedStorage,
  private val config: SharedStorageConfig
) {
  private val storageId = config.sharedStorageId

  fun importData(data: JSONArray) {
    for (i in 0 until data.length()) {
      val json = data.getJSONObject(i)
      val fullKey = json.getString("key")
      val value = json.getString("value")
      storage.putRawValue(fullKey, value)
    }
  }

  // Stores the incoming entries and copies those that the rules let into this storage,
  // unless it already has a value; returns the entries that were copied.
  fun syncData(data: JSONArray): JSONArray {
    val incomingKeys = mutableSetOf<String>()
    val entries = mutableListOf<StorageEntry>()

    for (i in 0 until data.length()) {
      val json = data.getJSONObject(i)
      val fullKey = json.getString("key")
      val value = json.getString("value")

      // A full key without '@' makes the destructuring throw before anything from that entry is
      // stored, and parts after a second '@' are ignored.
      val (rawKey, sourceId) = storage.splitFullKey(fullKey)
      storage.putRawValue(fullKey, value)

      // incomingKeys gathers each source storage id once, plus the local id below, to build the
      // evaluator.
      incomingKeys.add(sourceId)
      entries.add(StorageEntry(sourceId, rawKey, value))
    }

    incomingKeys.add(storageId)

    val rules = config.rules.createEvaluator(incomingKeys.toMutableList())
    val propagated = JSONArray()

    for (relation in rules.rules) {
      for (entry in entries) {
        rules.resolveRule(relation, entry.key, entry.storageId, storageId) ?: continue
        // Only an absent local value is filled, so when several entries or rules match the same
        // key, the first in rule-then-entry order wins.
        val existing = storage.getStoredValue(storageId, entry.key)
        if (existing == null) {
          storage.putValue(storageId, entry.key, entry.value)
          propagated.put(JSONObject().apply {
            put("key", storage.buildFullKey(storageId, entry.key))
            put("value", entry.value)
          })
        }
      }
    }

    return propagated
  }
}
