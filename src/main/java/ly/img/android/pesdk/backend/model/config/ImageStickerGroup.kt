/*
 * Extends a sticker asset with a list of child sticker assets and exposes them by index through
 * ConfigAsset.AssetList. It is only ever created from a Parcel. The base constructors read the
 * inherited fields, and then the init block reads the list, which matches writeToParcel writing
 * the list after the inherited fields.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable

class ImageStickerGroup protected constructor(`in`: Parcel) : ImageStickerAsset(`in`), ConfigAsset.AssetList {

    private val stickers: List<ImageStickerAsset>

    /**
     * The count is the number of child stickers, not the number of source variants.
     */
    override val variantCount: Int
        get() = stickers.size

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || javaClass != other.javaClass)
            return false
        other as ImageStickerGroup
        return source == other.source && stickers == other.stickers && optionMode == other.optionMode
    }


    override fun hashCode(): Int {
        var result = stickers.hashCode()
        result = 31 * result + (optionMode?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeList(stickers)
    }

    /**
     * The index must be in 0 until variantCount; otherwise list access throws
     * IndexOutOfBoundsException.
     */
    override fun getAsset(index: Int): ImageStickerAsset {
        return stickers[index]
    }

    init {
        stickers = `in`.readArrayList(ImageStickerAsset::class.java.classLoader) as ArrayList<out ImageStickerAsset>
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerGroup> = object : Parcelable.Creator<ImageStickerGroup> {
            override fun createFromParcel(`in`: Parcel): ImageStickerGroup {
                return ImageStickerGroup(`in`)
            }

            override fun newArray(size: Int): Array<ImageStickerGroup?> {
                return arrayOfNulls(size)
            }
        }
    }

}
