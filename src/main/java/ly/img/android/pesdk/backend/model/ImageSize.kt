/*
 * Describes image dimensions, with width and height swapped for quarter-turn rotations so callers
 * read the displayed size, while realWidth and realHeight keep the unrotated values. Equality and
 * hashing use only the displayed size and the bitmap config. The object travels through a Parcel
 * field by field.
 */
package ly.img.android.pesdk.backend.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * Size of an image, with its rotation and bitmap config.
 */
class ImageSize : Parcelable {

    @JvmField
    val realWidth: Int

    @JvmField
    var realHeight: Int

    @JvmField
    val width: Int

    @JvmField
    val height: Int

    private val rotation: Int

    @JvmField
    val config: Bitmap.Config

    @JvmOverloads
    constructor(width: Int, height: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888, rotation: Int = 0) {
        this.realWidth = width
        this.realHeight = height
        this.rotation = rotation
        // Only a remainder of exactly 90 swaps the sides. For example, 400x300 at rotation 90 or
        // 270 gives width 300 and height 400, while 0 and 180 keep 400x300. A negative rotation
        // such as -90 leaves remainder -90 and does not swap.
        if (rotation % 180 == 90) {
            this.width = height
            this.height = width
        } else {
            this.width = width
            this.height = height
        }
        this.config = config
    }

    /**
     * Reads index 0 as width and index 1 as height, so the array needs at least two entries.
     */
    @JvmOverloads
    constructor(size: IntArray, config: Bitmap.Config = Bitmap.Config.ARGB_8888, rotation: Int = 0) : this(size[0], size[1], config, rotation)

    constructor(width: Int, height: Int, rotation: Int = 0) : this(width, height, Bitmap.Config.ARGB_8888, rotation)

    constructor(size: IntArray, rotation: Int) : this(size, Bitmap.Config.ARGB_8888, rotation)

    /**
     * An empty size reports 1 instead of dividing by zero. Otherwise, for example, 400x300 gives
     * about 1.333.
     */
    val aspectRatio: Float
        get() = if (isEmpty) {
            1f
        } else {
            width / height.toFloat()
        }
    val isEmpty: Boolean
        get() = width <= 0 || height <= 0

    /**
     * Multiplies the displayed sides as Int, so products above Int.MAX_VALUE wrap around.
     */
    fun getArea(): Int {
        return width * height
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ignores realWidth, realHeight and rotation. For example, 400x300 at rotation 0 equals
     * 300x400 at rotation 90, because both display as 400x300.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val imageSize = other as ImageSize
        if (width != imageSize.width) return false
        if (height != imageSize.height) return false
        return config === imageSize.config
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageSize(width=$width, height=$height, realWidth=$realWidth, realHeight=$realHeight, rotation=$rotation, config=$config)"
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and changing either order
     * breaks restoring.
     */
    protected constructor(parcel: Parcel) {
        realWidth = parcel.readInt()
        realHeight = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        rotation = parcel.readInt()
        config = parcel.readSerializable() as Bitmap.Config
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(realWidth)
        dest.writeInt(realHeight)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(rotation)
        dest.writeSerializable(config)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageSize?> = object : Parcelable.Creator<ImageSize?> {
            override fun createFromParcel(source: Parcel): ImageSize {
                return ImageSize(source)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val EMPTY = ImageSize(0, 0)
    }
}
