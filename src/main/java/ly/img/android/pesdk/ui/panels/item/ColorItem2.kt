/*
 * A list item that shows a color swatch. Its bitmap is a fill image tinted with the current color
 * by a color-fill source built from a colored fill bitmap and a gray one. The item can be neither
 * selected nor transformed, and its color can be changed after creation. Parcelling writes the
 * color after the base item's fields, and the parcel constructor reads it back in the same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.text_design.TextDesignDrawables
import ly.img.android.pesdk.ui.text_design.TextDesignStrings
import ly.img.android.pesdk.utils.ColorFillSource

class ColorItem2 : ModeItem {

    override val isSelectable: Boolean
        get() = false

    private var color: Int = 0
    private val colorFillSource = ColorFillSource(
        ImageSource.create(TextDesignDrawables.colorFillBitmap),
        ImageSource.create(TextDesignDrawables.colorFillGrayBitmap)
    )

    constructor(id: Int, color: Int) : super(id, TextDesignStrings.colorOptionName) {
        this.color = color
    }

    /**
     * maxWidth is not used here.
     */
    override fun getBitmap(maxWidth: Int): Bitmap {
        return colorFillSource.getColoredBitmap(color)
    }

    override fun isTransformable(): Boolean = false

    fun setColor(color: Int) {
        this.color = color
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(this.color)
    }

    constructor(parcel: Parcel) : super(parcel) {
        this.color = parcel.readInt()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorItem2> = object : Parcelable.Creator<ColorItem2> {
            override fun createFromParcel(source: Parcel): ColorItem2 = ColorItem2(source)
            override fun newArray(size: Int): Array<ColorItem2?> = arrayOfNulls(size)
        }
    }
}
