/*
 * Lays out text with one randomly picked font shared by all lines of a layout. Every masked row is
 * rendered as a plain single-text row, whatever the mask type. Each constructor sets the font
 * field to the system font, so createLineConfig has a value before the first layout; layout
 * replaces it before handing off to the base layout.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.text_design.model.TextBlock
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignBlocksCondensed : TextDesignBlocks {
    /**
     * Holds the font for the current layout; createLineConfig returns it for every index, so all
     * lines match.
     */
    private lateinit var font: ConfigItem

    override fun createLineConfig(index: Int, words: Words): ConfigItem {
        return font
    }

    override fun createMaskedRow(
        words: Words, type: TextMaskType,
        width: Float, attributes: TextDesignAttributes
    ): TextDesignRow {
        // The mask type is not used, so every mask type yields the same kind of row.
        return TextDesignRowSingle(words, width, attributes)
    }

    /* One font is picked per layout and used for every line. */
    override fun layout(text: String, width: Float): TextBlock {
        // Assigned before super.layout, so any createLineConfig call made during it sees the new
        // pick. The cast fails if pick returns something other than a ConfigItem.
        font = getFontsRandom().pick() as ConfigItem
        return super.layout(text, width)
    }

    constructor(parcel: Parcel) : super(parcel) {
        font = ConfigItem.SYSTEM_FONT
    }

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts) {
        font = ConfigItem.SYSTEM_FONT
    }

    constructor() : this(IDENTIFIER, FONTS)

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_blocks_condensed"
        private val FONTS = listOf(
            "imgly_font_ostrich_sans_heavy",
            "imgly_font_ostrich_sans_bold",
            "imgly_font_ostrich_sans_black"
        )

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignBlocksCondensed> =
            object : Parcelable.Creator<TextDesignBlocksCondensed> {
                override fun createFromParcel(source: Parcel): TextDesignBlocksCondensed {
                    return TextDesignBlocksCondensed(source)
                }

                override fun newArray(size: Int): Array<TextDesignBlocksCondensed?> {
                    return arrayOfNulls<TextDesignBlocksCondensed>(size)
                }
            }
    }
}
