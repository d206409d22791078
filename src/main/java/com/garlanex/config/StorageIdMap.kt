/*
 * Fills both lookup tables from one JSON array of pairs, so each direction is answered by its own
 * map.
 */
package com.garlanex.config

import org.json.JSONArray

// MARK: - StorageIdMap
// Maps SharedStorage IDs to Android application IDs and back

class StorageIdMap
@Throws(Exception::class)
constructor(jsonArray: JSONArray) {
    private val sharedToApp = mutableMapOf<String, String>()
    private val appToShared = mutableMapOf<String, String>()

    init {
        for (index in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(index)
            val sharedId = obj.getString("shared_storage_id")
            val appId = obj.getString("application_id")

            // A repeated ID overwrites the earlier pair in that direction only, so the two maps
            // can disagree.
            sharedToApp[sharedId] = appId
            appToShared[appId] = sharedId
        }
    }

    // Unlike the single lookups, an unknown ID here throws NullPointerException rather than
    // IllegalArgumentException.
    fun toApplicationIds(sharedStorageIds: List<String>) = sharedStorageIds.map {
        sharedToApp[it]!!
    }

    @Throws(Exception::class)
    fun toApplicationId(storageId: String): String {
        return sharedToApp[storageId]
            ?: throw IllegalArgumentException("Unknown storageId '$storageId'")
    }

    // Returns the map's key view, in the order the pairs were first added.
    val appIds: Set<String>
        get() = appToShared.keys

    @Throws(Exception::class)
    fun toSharedStorageId(androidId: String): String {
        return appToShared[androidId]
            ?: throw IllegalArgumentException("Unknown androidId '$androidId'")
    }
}
