package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * An option of the text tool, known by its mode; [IdOptionItem] (int) takes title and icon from
 * the mode.
 */
open class IdOptionItem : ImageOption {

    constructor(mode: Int) : super(mode, getTitleRes(mode), ImageSource.create(getImageRes(mode)))

    constructor(mode: Int, titleRes: Int) : super(mode, titleRes)

    constructor(mode: Int, titleRes: Int, imageSource: ImageSource?) : super(mode, titleRes, imageSource)

    constructor(parcel: Parcel) : super(parcel)

    companion object {
        /** Modes other than 2 (font) and 13 (sprite duration) have no own title. */
        @JvmStatic
        fun getTitleRes(mode: Int): Int = when (mode) {
            2 -> com.alrolio.R.string.imgly_text_option_font
            13 -> com.alrolio.R.string.imgly_text_option_sprite_duration
            else -> throw RuntimeException("Option not supported id:$mode")
        }

        @JvmStatic
        fun getImageRes(mode: Int): Int = when (mode) {
            2 -> com.alrolio.R.drawable.imgly_text_option_font_icon
            13 -> com.alrolio.R.drawable.imgly_text_option_sprite_duration_icon
            else -> throw RuntimeException("Option not supported id:$mode")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<IdOptionItem> {
            override fun createFromParcel(parcel: Parcel) = IdOptionItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<IdOptionItem>(size)
        }
    }
}
