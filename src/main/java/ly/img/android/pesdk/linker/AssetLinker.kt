package ly.img.android.pesdk.linker

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigAsset

/**
 * The assets of one type, by id, in the order they were added.
 */
class AssetLinker<T : ConfigAsset>(val type: Class<T>) : Parcelable {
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

    /**
     * Links the asset under its id, in place of one linked before under that id.
     */
    fun link(asset: T): AssetLinker<T> = apply { replace(asset) }

    fun findById(id: String?): T? = get(id)

    override fun describeContents() = 0

    @Synchronized
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(type)
        dest.writeInt(assets.size)
        assets.values.forEach { dest.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetLinker<*>> {
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): AssetLinker<*> {
                val linker = AssetLinker(source.readSerializable() as Class<ConfigAsset>)
                repeat(source.readInt()) {
                    source.readParcelable<ConfigAsset>(linker.type.classLoader)?.let { linker.add(it) }
                }
                return linker
            }

            override fun newArray(size: Int): Array<AssetLinker<*>?> = arrayOfNulls(size)
        }
    }
}
