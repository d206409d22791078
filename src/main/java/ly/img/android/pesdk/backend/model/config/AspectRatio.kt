/*
 * Holds a crop ratio as an integer width and height, a free flag and a masked-crop flag, and turns
 * them into a decimal aspect. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package ly.img.android.pesdk.backend.model.config

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import java.math.MathContext

/**
 * A crop ratio of width to height; a free one has none.
 */
class AspectRatio : ConfigAsset {
    val width: Int
    val height: Int
    val isFree: Boolean

    constructor(id: String, width: Int, height: Int, isFree: Boolean) : super(id) {
        this.width = width
        this.height = height
        this.isFree = isFree
    }

    /**
     * A crop of the aspect that is cut round (a circle mask in the crop).
     */
    var isMaskedCrop: Boolean = false
        private set

    constructor(id: String, width: Int, height: Int, isFree: Boolean, isMaskedCrop: Boolean) : this(id, width, height, isFree) {
        this.isMaskedCrop = isMaskedCrop
    }

    /**
     * Reads the fields in writeToParcel's order, with each flag stored as a byte where 1 means
     * true.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        width = parcel.readInt()
        height = parcel.readInt()
        isFree = parcel.readByte() == 1.toByte()
        isMaskedCrop = parcel.readByte() == 1.toByte()
    }

    /**
     * Free ratios and a height of 0 give 0 instead of dividing. Example: 16 by 9 gives about
     * 1.777777777777778, rounded to DECIMAL64 precision.
     */
    val aspect: BigDecimal
        get() = if (isFree || height == 0) BigDecimal.ZERO else BigDecimal(width).divide(BigDecimal(height), MathContext.DECIMAL64)

    override val configType: Class<out ConfigAsset>
        get() = AspectRatio::class.java

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeByte((if (isFree) 1 else 0).toByte())
        dest.writeByte((if (isMaskedCrop) 1 else 0).toByte())
    }

    companion object {
        /**
         * Width and height are 0 here, so its aspect is 0.
         */
        @JvmField
        val FREE_CROP = AspectRatio("imgly_crop_free", 0, 0, true)

        @JvmField
        val CREATOR = object : Parcelable.Creator<AspectRatio> {
            override fun createFromParcel(source: Parcel) = AspectRatio(source)
            override fun newArray(size: Int): Array<AspectRatio?> = arrayOfNulls(size)
        }
    }
}
