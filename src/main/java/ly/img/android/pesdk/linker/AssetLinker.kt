package ly.img.android.pesdk.linker

import ly.img.android.pesdk.backend.model.config.ConfigAsset
import java.io.Serializable

/**
 * The assets of one type, by id, in the order they were added.
 */
class AssetLinker<T : ConfigAsset>(val type: Class<T>) : Serializable {
    private val assets = LinkedHashMap<String, T>()

    /**
     * Adds the asset unless one with its id is there.
     */
    @Synchronized
    fun add(asset: ConfigAsset) {
        @Suppress("UNCHECKED_CAST")
        assets.getOrPut(asset.id) { asset as T }
    }

    @Synchronized
    fun replace(asset: ConfigAsset) {
        @Suppress("UNCHECKED_CAST")
        assets[asset.id] = asset as T
    }

    @Synchronized
    operator fun get(id: String?): T? = assets[id]
}
