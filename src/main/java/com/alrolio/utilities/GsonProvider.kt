package com.alrolio.utilities

import android.os.Bundle
import com.alrolio.notifications.storage.models.NotificationPayload
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer

/**
 * The app's one Gson. A Bundle is written as a JSON object of its keys, so a push bundle can be
 * read into a NotificationPayload; the payload is made through its constructor, so a key the
 * bundle lacks reads as empty rather than null.
 */
object GsonProvider {
    val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(Bundle::class.java, JsonSerializer<Bundle> { bundle, _, context ->
            JsonObject().apply {
                @Suppress("DEPRECATION")
                bundle.keySet().forEach { key -> add(key, context.serialize(bundle.get(key))) }
            }
        })
        .registerTypeAdapter(NotificationPayload::class.java, InstanceCreator { NotificationPayload.EMPTY_INVALID_PAYLOAD.copy() })
        .create()
}
