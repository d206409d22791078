/*
 * Keeps a registry of config assets grouped by their configType class, each group held in an
 * AssetLinker inside a map stored through ValueDelegate. The map starts with the aspect ratio
 * presets. putConfigs and addConfigs route each asset into the linker for its type, creating it on
 * first use. findConfig and requireConfig look an asset up by class and id. getLinker hands out
 * the linker for a class.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.AspectRatio
import ly.img.android.pesdk.backend.model.config.ConfigAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.linker.AssetLinker

open class AssetConfig @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Seeded with the free crop entry plus seven fixed ratios, all under the AspectRatio key.
     */
    private var assetMaps: HashMap<Class<*>, AssetLinker<*>> by ValueDelegate(
            hashMapOf<Class<*>, AssetLinker<*>>(
                    AspectRatio::class.java to AssetLinker(AspectRatio::class.java).apply {
                        add(AspectRatio.FREE_CROP)
                        add(AspectRatio("imgly_crop_1_1", 1, 1, false))
                        add(AspectRatio("imgly_crop_16_9", 16, 9, false))
                        add(AspectRatio("imgly_crop_9_16", 9, 16, false))
                        add(AspectRatio("imgly_crop_4_3", 4, 3, false))
                        add(AspectRatio("imgly_crop_3_4", 3, 4, false))
                        add(AspectRatio("imgly_crop_3_2", 3, 2, false))
                        add(AspectRatio("imgly_crop_2_3", 2, 3, false))
                    }
            ),
            HashMap::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null
    )
    private var resolver: HashMap<Class<*>, AssetLinker<*>> by ValueDelegate(
            hashMapOf<Class<*>, AssetLinker<*>>(),
            HashMap::class.java, RevertStrategy.NONE, true, arrayOf(), null, null, null, null, null
    )

    override fun isValid(): Boolean = false

    /**
     * On the first use of a type, an empty linker is created and stored in the map, so later calls
     * get the same instance.
     */
    private fun getOrCreateLinker(type: Class<out ConfigAsset>): AssetLinker<ConfigAsset> {
        @Suppress("UNCHECKED_CAST")
        return assetMaps.getOrPut(type, {
            AssetLinker(type as Class<ConfigAsset>)
        }) as AssetLinker<ConfigAsset>
    }

    fun putConfigs(overrideExisting: Boolean, vararg configs: ConfigAsset) {
        // Caches the linker of the previous config, so a run of configs of one type needs a single
        // map lookup; for overlay, overlay, aspect ratio, lookups happen at the first and third
        // entries.
        var lastLinker: AssetLinker<ConfigAsset>? = null

        for (config in configs) {
            val type = config.configType
            if (lastLinker == null || type != lastLinker.type) {
                lastLinker = getOrCreateLinker(type)
            }

            // The flag picks between the linker's replace and add for every config in the call.
            if (overrideExisting) {
                lastLinker?.replace(config)
            } else {
                lastLinker?.add(config)
            }
        }
    }

    fun addConfigs(vararg configs: ConfigAsset) {
        putConfigs(false, *configs)
    }

    /**
     * Unlike getLinker, this never creates a linker and returns null for an unknown class. The key
     * must be the exact class the configs were stored under, which is their configType, not
     * necessarily their runtime class.
     */
    fun <T : ConfigAsset> findConfig(assetClass: Class<T>, id: String?): T? {
        @Suppress("UNCHECKED_CAST")
        val typeLinker = assetMaps[assetClass] as AssetLinker<T>?
        return typeLinker?.get(id)
    }

    /**
     * Throws a RuntimeException naming the id and class when findConfig returns null.
     */
    fun <T : ConfigAsset> requireConfig(assetClass: Class<T>, id: String): T {
        return findConfig(assetClass, id)
                ?: throw RuntimeException("No asset found with ID \"$id\" and type \"$assetClass\"")
    }

    /**
     * Creates and stores an empty linker if none exists, so the returned linker is shared with
     * later putConfigs and findConfig calls.
     */
    fun <T : ConfigAsset> getLinker(assetClass: Class<T>): AssetLinker<T> {
        @Suppress("UNCHECKED_CAST")
        return assetMaps.getOrPut(assetClass, { AssetLinker(assetClass) }) as AssetLinker<T>
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(source: Parcel) = AssetConfig(source)

            override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
        }
    }
}
