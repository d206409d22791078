/*
 * Serves as the base for parcelable editor assets that carry a string id, an optional parent id,
 * and a temporary flag with an optional resolver. Subclasses supply configType and may supply
 * legacyVersion, which is folded into the public id. Parceling writes the base fields first, and
 * subclasses append their own after calling super. Each subclass parcel constructor must therefore
 * call the base one before it reads anything.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.ParcelableConfigPart

abstract class ConfigAsset : Parcelable {
    var parentId: String? = null
    val idWithoutVersion: String
    var isTemporary = false
        private set

    var resolver: ParcelableConfigPart<*>? = null
        private set

    constructor(id: String) {
        this.idWithoutVersion = id
    }

    protected fun flagAsTemporary() {
        flagAsTemporary(null)
    }

    protected fun flagAsTemporary(assetsResolver: ParcelableConfigPart<*>?) {
        resolver = assetsResolver
        isTemporary = true
    }


    open val legacyVersion: SemVersion?
        get() = null

    /**
     * With a legacy version the id gets a suffix; for example, id brush with version 1.2.3 gives
     * brush-v1_2_3. Without one, the unversioned id is returned unchanged.
     */
    val id: String
        get() {
            val version = legacyVersion
            return if (version != null) idWithoutVersion + "-v" + version.major + '_'.toString() + version.minor + '_'.toString() + version.patch else idWithoutVersion
        }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        other as ConfigAsset
        // Only the unversioned id and the runtime class decide equality.
        return idWithoutVersion == other.idWithoutVersion
    }


    override fun hashCode(): Int {
        return idWithoutVersion.hashCode()
    }

    abstract val configType: Class<out ConfigAsset>

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentId)
        dest.writeString(idWithoutVersion)
        dest.writeByte((if (isTemporary) 1 else 0).toByte())
        dest.writeParcelable(resolver, flags)
    }

    protected constructor(`in`: Parcel) {
        parentId = `in`.readString()
        idWithoutVersion = `in`.readString()!!
        isTemporary = `in`.readByte() == 1.toByte()
        resolver = `in`.readParcelable<ParcelableConfigPart<*>>(ParcelableConfigPart::class.java.classLoader!!)
    }

    interface AssetList {
        fun getAsset(index: Int): ConfigAsset?

        val variantCount: Int
    }
}
