package ly.img.android.pesdk.backend.brush.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The brush a stroke is painted with: radius and hardness relative to the image's shorter side,
 * and a colour. Stamps are set a quarter radius apart ([width]).
 */
data class Brush(val radius: Double, val hardness: Double, val color: Int) : Parcelable {

    constructor(size: Float, hardness: Float, color: Int) : this(size.toDouble(), hardness.toDouble(), color)

    private constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble(), parcel.readInt())

    /** The spacing between two stamps. */
    val width: Double
        get() = radius / 4.0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(radius)
        dest.writeDouble(hardness)
        dest.writeInt(color)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Brush> {
            override fun createFromParcel(parcel: Parcel) = Brush(parcel)
            override fun newArray(size: Int) = arrayOfNulls<Brush>(size)
        }
    }
}
