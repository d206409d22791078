package com.alrolio.utilities

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSerializer

/**
 * The app's one Gson. A Bundle is written as a JSON object of its keys, so a push bundle can be
 * read into a data class.
 */
object GsonProvider {
    val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(Bundle::class.java, JsonSerializer<Bundle> { bundle, _, context ->
            JsonObject().apply {
                @Suppress("DEPRECATION")
                bundle.keySet().forEach { key -> add(key, context.serialize(bundle.get(key))) }
            }
        })
        .create()
}
