package ly.img.android.pesdk.utils

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A row of images, of which one is shown at a time, picked by its index.
 */
class IndexedImageSource(vararg sources: ImageSource) : Parcelable {
    private val sources: Array<ImageSource> = arrayOf(*sources)

    /** The image at the index. */
    fun getBitmap(index: Int): Bitmap? = sources[index].bitmap

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedArray(sources, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IndexedImageSource> {
            override fun createFromParcel(source: Parcel) = IndexedImageSource(*source.createTypedArray(ImageSource.CREATOR)!!)
            override fun newArray(size: Int) = arrayOfNulls<IndexedImageSource>(size)
        }
    }
}
