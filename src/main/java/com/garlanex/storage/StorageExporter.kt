/*
 * Dumps every stored entry as a JSON array of {key, value} objects that keep the full
 * "key@storageId" names, the shape StorageSynchronizer reads.
 */
package com.garlanex.storage

import org.json.JSONArray
import org.json.JSONObject

class StorageExporter(
  private val storage: SharedStorage
) {
  fun toJsonArray(): JSONArray {
    val array = JSONArray()
    storage.getAllEntries().forEach { (fullKey, value) ->
      array.put(
        JSONObject().apply {
          put("key", fullKey)
          put("value", value)
        }
      )
    }
    return array
  }
}
