/*
 * A non-selectable option whose title and icon both come from its mode through two lookups. A mode
 * other than 0, 2, 5 or 9 throws a RuntimeException in the constructor, before the item exists.
 * Parceling is left to ImageOption.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * A button of a quick option bar (close, back, delete), known by its mode. It is not selectable.
 */
open class QuickOptionItem : ImageOption {

    /**
     * Both lookups must know the mode; for example, mode 9 gets the delete title and the delete
     * icon, while mode 7 throws.
     */
    constructor(mode: Int) : super(mode, getTitleRes(mode), ImageSource.create(getImageRes(mode)))

    constructor(parcel: Parcel) : super(parcel)

    override val isSelectable: Boolean
        get() = false

    companion object {
        /** 0 close (text), 5 back (text design), 2 and 9 delete (text design, text). */
        @JvmStatic
        fun getTitleRes(mode: Int): Int = when (mode) {
            0 -> com.alrolio.R.string.imgly_quick_option_close
            5 -> com.alrolio.R.string.imgly_quick_option_back
            2, 9 -> com.alrolio.R.string.imgly_quick_option_delete
            else -> throw RuntimeException("Option not supported id:$mode")
        }

        @JvmStatic
        fun getImageRes(mode: Int): Int = when (mode) {
            0 -> com.alrolio.R.drawable.imgly_quick_option_close_icon
            5 -> com.alrolio.R.drawable.imgly_quick_option_back_icon
            // Modes 2 and 9 share one icon, just as they share one title.
            2, 9 -> com.alrolio.R.drawable.imgly_quick_option_delete_icon
            else -> throw RuntimeException("Option not supported id:$mode")
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<QuickOptionItem> {
            override fun createFromParcel(parcel: Parcel) = QuickOptionItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<QuickOptionItem>(size)
        }
    }
}
