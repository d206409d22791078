/*
 * Describes an image overlay asset: an image source built from a drawable resource, plus an
 * intensity and a blend mode that can be changed later. Parceling writes the ConfigAsset part
 * through super, then source, intensity and the blend mode ordinal, and the Parcel constructor
 * reads them back in that same order. Equality and hash use only the source, so two overlays
 * differing only in intensity or blend mode compare equal.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import ly.img.android.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode

open class OverlayConfig : ConfigAsset {
    val source: ImageSource

    var intensity: Float = 0.5f
    var blendMode: BlendMode = BlendMode.NORMAL

    /**
     * The id!! throws NullPointerException on a null id, even though the parameter type accepts
     * null.
     */
    constructor(id: String?, @DrawableRes overlayResId: Int, defaultBlendMode: BlendMode, defaultIntensity: Float) : super(id!!) {
        source = ImageSource.create(overlayResId)
        blendMode = defaultBlendMode
        intensity = defaultIntensity
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        source = parcel.readParcelable(ImageSource::class.java.classLoader)!!
        intensity = parcel.readFloat()
        // The blend mode is restored by ordinal, so reader and writer need the same BlendMode
        // constant order; an index out of range throws.
        blendMode = BlendMode.values()[parcel.readInt()]
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain OverlayConfig, even
        // with the same source.
        if (javaClass != other?.javaClass) return false
        return source == (other as OverlayConfig).source
    }

    /**
     * Subclasses inherit this getter unless they override it, so they report OverlayConfig as
     * their type.
     */
    override val configType: Class<out ConfigAsset>
        get() = OverlayConfig::class.java

    override fun hashCode(): Int {
        return source.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(source, flags)
        dest.writeFloat(intensity)
        dest.writeInt(blendMode.ordinal)
    }

    companion object {
        @JvmField
        val NONE = OverlayConfig("imgly_overlay_none", R.drawable.imgly_overlay_none,
                BlendMode.NORMAL, 1f)

        @JvmField
        val CREATOR: Parcelable.Creator<OverlayConfig> = object : Parcelable.Creator<OverlayConfig> {
            override fun createFromParcel(source: Parcel): OverlayConfig {
                return OverlayConfig(source)
            }

            override fun newArray(size: Int): Array<OverlayConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
