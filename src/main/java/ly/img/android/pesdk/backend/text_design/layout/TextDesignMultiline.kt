/*
 * Defines a masked text design that uppercases its text and builds each row as a multiline row
 * with no mask source, an empty insets rect and the tint color as the row's background color. Each
 * row takes its alignment from the inherited random source, so successive rows can be aligned
 * differently. Tinting and mask visibility are switched off on every row after it is built, and
 * the creator rebuilds instances from a parcel.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.MaskedTextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.masked.TextDesignRowMultiline
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignMultiline : TextDesignMasked {

    constructor() : super(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)

    override val isLineBreakEnabled: Boolean
        get() = false

    override fun transformText(inputText: String): String {
        // Uppercased after the parent's transform, so this also applies to its output.
        // The default locale is used, so the result can vary by device language.
        return super.transformText(inputText).uppercase(Locale.getDefault())
    }

    override fun createRow(
        words: Words,
        index: Int,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {
        // The picked value is written into the shared attributes object, so it holds for this row
        // and stays set for anything that reads those attributes afterwards.
        attributes.alignment = randomSource.pick() as Paint.Align
        val emptyRect = PooledRect.obtainEmpty()
        // No mask source is passed and the insets rect is empty, and centeredVertically is set so
        // the text sits in the middle of the row's height.
        val row: MaskedTextDesignRow = TextDesignRowMultiline(
            words, width, attributes, null, emptyRect,
            backgroundColor = attributes.tintColor,
            centeredVertically = true
        )
        // Both flags are cleared after construction, overriding whatever defaults the row sets for
        // them.
        row.tintEnabled = false
        row.maskVisible = false
        return row
    }

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_multiline"

        private val FONTS: List<String> = listOf("imgly_font_abril_fatface_regular")

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignMultiline> {
            override fun createFromParcel(parcel: Parcel) = TextDesignMultiline(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignMultiline>(size)
        }

        private val ALIGNMENTS = arrayOf(Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT)
    }
}
