/*
 * Wraps a single BlendMode as a parcelable config asset identified by an id. Equality and hashing
 * use only the blend mode, so two assets with different ids but the same mode compare equal.
 * Parceling appends the mode's ordinal after the fields written by ConfigAsset, and the parcel
 * constructor reads them back in that same order.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.BlendMode

open class BlendModeConfig : ConfigAsset {

    private val blendMode: BlendMode

    constructor(id: String, mode: BlendMode) : super(id) {
        this.blendMode = mode
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        other as BlendModeConfig
        return blendMode == other.blendMode
    }


    override fun hashCode(): Int {
        return blendMode.hashCode()
    }

    override val configType: Class<out ConfigAsset>
        get() = BlendModeConfig::class.java

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // The mode is stored as an ordinal, so reordering the BlendMode constants changes what
        // older parcels decode to.
        dest.writeInt(blendMode.ordinal)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        blendMode = `in`.readInt().let { if (it == -1) BlendMode.NORMAL else BlendMode.values()[it] }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BlendModeConfig> = object : Parcelable.Creator<BlendModeConfig> {
            override fun createFromParcel(source: Parcel): BlendModeConfig {
                return BlendModeConfig(source)
            }

            override fun newArray(size: Int): Array<BlendModeConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
