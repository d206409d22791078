/*
 * An option item that shows a color swatch rather than a choice. Its preview bitmap comes from a
 * ColorFillSource built on a base and an overlay icon, to which the stored color is passed. The
 * color is written to a Parcel after the superclass fields and read back in the same order. The
 * item reports itself as neither selectable nor transformable.
 */
package ly.img.android.pesdk.ui.panels.item

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.brush.BrushStrings
import ly.img.android.pesdk.utils.ColorFillSource

class ColorOption2 : IdOptionItem {

    override val isSelectable: Boolean
        get() = false

    override fun isTransformable(): Boolean {
        return false
    }

    /**
     * Created per instance, so items restored from a Parcel get their own fill source too.
     */
    private val colorFillSource: ColorFillSource = ColorFillSource(
            ImageSource.create(UiIcons.COLOR_FILL_BASE),
            ImageSource.create(UiIcons.COLOR_FILL_OVERLAY))
    private var color = 0

    /**
     * Creates an new Option showing a color
     *
     * @param id See the [id] documentation
     * @param color The color to fill the preview with
     */
    constructor(id: Int, color: Int) : super(id, BrushStrings.brushColorLabel) {
        this.color = color
    }

    constructor(parcel: Parcel) : super(parcel) {
        // Read only after super(parcel) has consumed its fields, matching writeToParcel, which
        // writes the color last.
        color = parcel.readInt()
    }

    /**
     * The size argument is ignored, so the bitmap has whatever size ColorFillSource produces.
     */
    override fun getBitmap(size: Int): Bitmap {
        return colorFillSource.getColoredBitmap(color)
    }

    /**
     * Only the field changes; a shown preview picks up the new color the next time getBitmap is
     * called.
     */
    fun setColor(color: Int) {
        this.color = color
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(color)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorOption2> {
            override fun createFromParcel(parcel: Parcel): ColorOption2? {
                return ColorOption2(parcel)
            }

            override fun newArray(size: Int): Array<ColorOption2?> {
                return arrayOfNulls(size)
            }
        }
    }
}
