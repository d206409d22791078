/*
 * Holds the watermark's image, size, inset and corner alignment as delegated settings values, each
 * tied to its own WatermarkSettings event name. Size and inset are publicly read-only through
 * plain getters. The class can be rebuilt from a Parcel via CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class WatermarkSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    var image: ImageSource? by ValueDelegate<ImageSource?>(
        null, ImageSource::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.IMAGE"), null, null, null, null, null
    )
    /**
     * Float::class.javaObjectType passes the boxed java.lang.Float class, since the delegate takes
     * an object type. The default is 0.2.
     */
    private var sizeValue: Float by ValueDelegate(
        0.2f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.SIZE"), null, null, null, null, null
    )
    /**
     * Private with no setter outside the class, so callers can only read the 0.05 default through
     * inset.
     */
    private var insetValue: Float by ValueDelegate(
        0.05f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.INSET"), null, null, null, null, null
    )
    var alignment: Alignment by ValueDelegate(
        Alignment.TOP_RIGHT, Alignment::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("WatermarkSettings.ALIGNMENT"), null, null, null, null, null
    )

    val size: Float
        get() = sizeValue

    val inset: Float
        get() = insetValue

    override fun clone(): Any {
        return super.clone()
    }

    enum class Alignment {
        CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WatermarkSettings> = object : Parcelable.Creator<WatermarkSettings> {
            override fun createFromParcel(source: Parcel): WatermarkSettings = WatermarkSettings(source)
            override fun newArray(size: Int): Array<WatermarkSettings?> = arrayOfNulls(size)
        }
    }
}
