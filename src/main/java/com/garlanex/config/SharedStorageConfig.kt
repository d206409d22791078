/*
 * Loads the shared-storage configuration, preferring the stored copy unless the bundled asset
 * carries a higher version, and exposes its app ID map, rules and enabled flag. Construction
 * stores the chosen JSON and applies it; when an existing stored copy was replaced, it also sends
 * the new config to related installed apps. updateConfig accepts only newer versions, stores and
 * applies them, then tells listeners registered on other instances. Listeners live in one
 * process-wide list of weak pairs shared by all instances.
 */
package com.garlanex.config

import android.content.Context
import com.garlanex.ipc.RelatedAppsClient
import com.garlanex.storage.SharedStorage
import com.garlanex.utils.AppUtils
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

// MARK: - SharedStorageConfig

class SharedStorageConfig(
    private val context: Context,
    private val storage: SharedStorage,
    filename: String = "sharedstorage.json"
) {
    lateinit var appIds: StorageIdMap
        private set
    private var version = 0
    lateinit var rules: RuleSet
        private set
    private var enabled = false
    val isEnabled: Boolean
        get() = enabled

    /**
     * Looks up the running app's own ID in the map, which throws if that ID is not listed.
     */
    val sharedStorageId: String
        get() {
            val appId = AppUtils.getApplicationId(context)
            return appIds.toSharedStorageId(appId)
        }

    fun addListener(listener: ConfigUpdateListener) {
        register(listener, this)
    }

    fun removeListener(listener: ConfigUpdateListener) {
        unregister(listener, this)
    }

    @Throws(Exception::class)
    fun updateConfig(json: String): Boolean {
        val obj = JSONObject(json)
        // JSON whose version is equal to or below the current one is ignored, and false is
        // returned.
        if (obj.getInt("version") > version) {
            storeConfig(json)
            applyConfig(obj)
            // Listeners registered through this same instance are skipped; only listeners of other
            // instances are called.
            notifyOtherConfigs(this)

            return true
        }
        return false
    }

    @Throws(Exception::class)
    private fun parseVersion(json: String): Int {
        val obj = JSONObject(json)
        return obj.getInt("version")
    }

    @Throws(Exception::class)
    private fun readAsset(filename: String): String? {
        return context.assets.open(filename).use { input ->
            val bytes = ByteArray(input.available())
            input.read(bytes)
            String(bytes, Charsets.UTF_8)
        }
    }

    @Throws(Exception::class)
    private fun loadStoredConfig(): String? {
        return storage.getConfig()
    }

    @Throws(Exception::class)
    private fun storeConfig(json: String) {
        storage.setConfig(json)
    }

    @Throws(Exception::class)
    private fun applyConfig(obj: JSONObject) {
        // A missing is_enabled counts as enabled. When it is disabled, version, appIds and rules
        // keep their earlier values.
        enabled = obj.optBoolean("is_enabled", true)
        if (enabled) {
            version = obj.getInt("version")

            val jsonArray = obj.getJSONArray("app_ids")
            appIds = StorageIdMap(jsonArray)

            val jsonRules = obj.getJSONArray("rules")
            rules = RuleSet(jsonRules)
        }
    }

    private fun notifyInstalledApps() {
        val installedStorageIds = AppUtils.getInstalledStorageIds(context, appIds)

        // Sends the stored JSON to the installed apps found in the map, addressed by application
        // ID.
        if (installedStorageIds.isNotEmpty()) {
            val installedAppIds = appIds.toApplicationIds(installedStorageIds)
            RelatedAppsClient(context, sharedStorageId).updateConfig(installedAppIds, storage.getConfig())
        }
    }

    companion object {
        private val listeners = CopyOnWriteArrayList<ListenerRef>()

        private fun notifyOtherConfigs(fromConfig: SharedStorageConfig) {
            for (ref in listeners) {
                val listener = ref.listenerRef.get()
                val config = ref.configRef.get()

                // Entries whose listener or config was collected are passed over here and removed
                // on the next register or unregister.
                if (config != null && config != fromConfig && listener != null) {
                    listener.onConfigUpdate()
                }
            }
        }

        private fun register(listener: ConfigUpdateListener, config: SharedStorageConfig) {
            purgeListeners()
            listeners.add(ListenerRef(listener, config))
        }

        private fun unregister(listener: ConfigUpdateListener, config: SharedStorageConfig) {
            purgeListeners(listener, config)
        }

        // Drops entries whose references were collected, and the given listener/config pair if both are set
        private fun purgeListeners(
            listener: ConfigUpdateListener? = null,
            config: SharedStorageConfig? = null
        ) {
            // Walks backwards, so removing an entry does not shift the indexes still to be
            // checked.
            for (i in listeners.size - 1 downTo 0) {
                if (listeners[i].isCleared()
                    || (listener != null && config != null && listeners[i].matches(listener, config))
                ) {
                    listeners.removeAt(i)
                }
            }
        }
    }

    init {
        this.enabled = true

        var currentConfig: String? = loadStoredConfig()
        val assetConfig: String = readAsset(filename)
            ?: throw Exception("SharedStorage: configuration is not found")

        var updated = false
        // For example, stored version 3 and asset version 5 cause the asset to be stored and mark
        // updated. With nothing stored, the asset is stored but updated stays false.
        if (currentConfig == null || parseVersion(currentConfig) < parseVersion(assetConfig)) {
            updated = currentConfig != null
            this.storeConfig(assetConfig)
            currentConfig = assetConfig
        }

        this.applyConfig(JSONObject(currentConfig))

        // Runs after applyConfig because it needs appIds and sharedStorageId.
        if (updated) {
            notifyInstalledApps()
        }
    }
}
