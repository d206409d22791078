/*
 * Describes a sticker image asset: an ImageSource plus an option mode that selects which
 * adjustments apply. Identity for equals and hashCode comes from the source and the option mode,
 * not from the id. Assets created from a Uri get a random id and are flagged as temporary.
 * Parceling appends the source and the mode ordinal after the ConfigAsset fields.
 */
package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.UUID
import ly.img.android.pesdk.backend.decoder.ImageSource

open class ImageStickerAsset : ConfigAsset {
    val source: ImageSource

    val optionMode: OPTION_MODE?

    @JvmOverloads
    constructor(id: String?, stickerSource: ImageSource, optionMode: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(id!!) {
        // A null id fails with a NullPointerException in the super call, before these assignments
        // run.
        this.source = stickerSource
        this.optionMode = optionMode
    }

    /**
     * The resource id is wrapped into an ImageSource before delegating.
     */
    constructor(id: String?, stickerResId: Int, optionMode: OPTION_MODE?) : this(id, ImageSource.create(stickerResId), optionMode)

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false

        other as ImageStickerAsset

        return (if (source != null) source == other.source else other.source == null) && optionMode == other.optionMode
    }

    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + (optionMode?.hashCode() ?: 0)
        return result
    }

    override val configType: Class<out ConfigAsset>
        get() = ImageStickerAsset::class.java

    /**
     * A single sticker reports the variant count of its source, while ImageStickerGroup overrides
     * this with its list size.
     */
    open val variantCount: Int
        get() = source.variantCount

    enum class OPTION_MODE {
        NO_OPTIONS,
        SOLID_STICKER,
        COLORIZED_STICKER,
        ADJUSTMENT_OPTIONS;

        companion object {
            /**
             * These are aliases that point at existing constants, not separate modes, and as
             * mutable vars they can be repointed at runtime.
             */
            @JvmField
            var TINT_STICKER = SOLID_STICKER

            @JvmField
            var INK_STICKER = COLORIZED_STICKER
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeParcelable(source, flags)
        // A null mode is written as -1 and restored as null, while other values rely on the enum
        // order staying stable.
        dest.writeInt(optionMode?.ordinal ?: -1)
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        this.source = `in`.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
        this.optionMode = `in`.readInt().let { if (it == -1) null else ImageStickerAsset.OPTION_MODE.values()[it] }
    }

    companion object {

        @JvmField
        var defaultOptionMode = OPTION_MODE.NO_OPTIONS

        /**
         * Creates a temporary ImageStickerAsset for the given image uri.
         */
        @JvmStatic
        fun createFromUri(dataUri: Uri?): ImageStickerAsset {
            val source = ImageSource.create(dataUri)
            source.fixExifRotation()
            // The random UUID keeps each upload's id distinct, and flagAsTemporary is called
            // without a resolver.
            return ImageStickerAsset("imgly_upload_" + UUID.randomUUID(), source, defaultOptionMode)
                    .apply { flagAsTemporary() }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerAsset> = object : Parcelable.Creator<ImageStickerAsset> {
            override fun createFromParcel(`in`: Parcel): ImageStickerAsset {
                return ImageStickerAsset(`in`)
            }

            override fun newArray(size: Int): Array<ImageStickerAsset?> {
                return arrayOfNulls(size)
            }
        }
    }
}
