/*
 * Lays out text in single-text rows and frames the block with two decorative form rows: a long
 * line above the text and a long-and-short line below it. createRows builds the text rows through
 * the base class, then adds the two form rows. createMaskedRow ignores the mask type, and the
 * constructors add nothing beyond the base setup.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.shearing.TextDesignRowForm
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignBlocksLight : TextDesignBlocks {
    override fun createMaskedRow(
        words: Words, type: TextMaskType,
        width: Float, attributes: TextDesignAttributes
    ): TextDesignRow {
        return TextDesignRowSingle(words, width, attributes)
    }

    override fun createRows(lines: ArrayList<Words>, width: Float): MutableList<TextDesignRow> {
        val mutableList = super.createRows(lines, width).toMutableList()
        // Both form-row heights scale with width: at width 1000 the top row is 32 high and the
        // bottom row 80.
        val decorativeImageRow1 = TextDesignRowForm(width, width * 0.032f, type = TextDesignRowForm.FormType.longLine)
        // Elements are reloaded after width and height are fixed and before the row joins the
        // list.
        decorativeImageRow1.reloadElements()
        val decorativeImageRow2 = TextDesignRowForm(
            width, 0.08f * width,
            type = TextDesignRowForm.FormType.longAndShortLine
        )
        decorativeImageRow2.reloadElements()
        // Index 0 puts the long line before the first text row, and the plain add below appends
        // after the last, so the text rows keep their order between the two.
        mutableList.add(0, decorativeImageRow1)
        mutableList.add(decorativeImageRow2)
        return mutableList
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {}

    constructor(parcel: Parcel) : super(parcel) {}

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_blocks_light"
        private val FONTS = listOf("imgly_font_sue_ellen_francisco")

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignBlocksLight> = object : Parcelable.Creator<TextDesignBlocksLight> {
            override fun createFromParcel(source: Parcel): TextDesignBlocksLight {
                return TextDesignBlocksLight(source)
            }

            override fun newArray(size: Int): Array<TextDesignBlocksLight?> {
                return arrayOfNulls<TextDesignBlocksLight>(size)
            }
        }
    }
}
