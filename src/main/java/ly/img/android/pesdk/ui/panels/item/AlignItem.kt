/*
 * Holds a Paint.Align and shows the icon that matches it, while IdOptionItem supplies the mode and
 * title. setAlign changes the value and swaps the icon together. The alignment travels through a
 * Parcel as its ordinal, after the base fields.
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The alignment option of the text tool: its icon shows the current alignment.
 */
open class AlignItem : IdOptionItem {

    private var align: Paint.Align

    constructor(mode: Int, align: Paint.Align) : super(mode, com.alrolio.R.string.imgly_text_option_align, ImageSource.create(getImageRes(align))) {
        this.align = align
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Read after the base fields, in the order writeToParcel writes them; for example, a
        // stored 2 gives the third constant, RIGHT.
        align = Paint.Align.values()[parcel.readInt()]
    }

    fun getAlign(): Paint.Align = align

    fun setAlign(align: Paint.Align) {
        this.align = align
        // Keeps the icon in step with the new value.
        imageSource = ImageSource.create(getImageRes(align))
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(align.ordinal)
    }

    companion object {
        private fun getImageRes(align: Paint.Align): Int = when (align) {
            Paint.Align.LEFT -> com.alrolio.R.drawable.imgly_text_option_align_left_icon
            Paint.Align.CENTER -> com.alrolio.R.drawable.imgly_text_option_align_center_icon
            Paint.Align.RIGHT -> com.alrolio.R.drawable.imgly_text_option_align_right_icon
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<AlignItem> {
            override fun createFromParcel(parcel: Parcel) = AlignItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AlignItem>(size)
        }
    }
}
