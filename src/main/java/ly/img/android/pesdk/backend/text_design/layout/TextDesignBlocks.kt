/*
 * Decides, line by line, which row a text design of word blocks is built from, and parcels the
 * banderoles it draws masked rows on. Each random source is added to randomSources, so the row
 * choices depend on how that pool is seeded. createRow tries a stacked triple first, but only for
 * three-word lines, then a masked row, and otherwise a single row. createMaskedRow maps the picked
 * mask type to a banderole.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.random.ArrayRandom
import ly.img.android.pesdk.backend.random.ChanceRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.TextDesignBanderole
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.block.TextDesignRowTriple
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.masked.MaskedTextDesignRow
import ly.img.android.pesdk.backend.text_design.type.Words

/**
 * Blocks of words: a line of three words may become a stacked triple row, other lines a single
 * row or a row on a banderole.
 */
open class TextDesignBlocks : TextDesign {

    /** The banderole a masked row lies on. */
    enum class TextMaskType { FIRST_BANDEROLE, SECOND_BANDEROLE }

    /**
     * Must hold at least one entry, because createMaskedRow indexes it modulo its size.
     */
    private val banderoles: List<TextDesignBanderole>
    private val tripleChance = ChanceRandom().addToPool(randomSources)
    private val orientationChance = ChanceRandom().addToPool(randomSources)
    private val maskChance = ChanceRandom(2, 1).addToPool(randomSources)
    private val maskTypeRandom = ArrayRandom { TextMaskType.values() }.addToPool(randomSources)

    /**
     * Uses the default identifier, fonts and banderoles.
     */
    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : this(identifier, fonts, BANDEROLES)

    constructor(identifier: String, fonts: List<String>, banderoles: List<TextDesignBanderole>) : super(identifier, fonts) {
        this.banderoles = banderoles
    }

    /**
     * Banderoles are read right after the base state, in the same order writeToParcel writes them.
     * The read throws a NullPointerException when the list is absent.
     */
    constructor(parcel: Parcel) : super(parcel) {
        banderoles = parcel.createTypedArrayList(TextDesignBanderole.CREATOR)!!
    }

    fun getFontsRandom(): ArrayRandom<ConfigItem> = pseudoFontRandom

    /**
     * Because of the &&, the triple chance is drawn only for three-word lines, and the mask chance
     * only when no triple was chosen. How many values each source gives out therefore depends on
     * the words; for example, a two-word line draws only the mask chance.
     */
    override fun createRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow = when {
        words.size == 3 && tripleChance.nextBoolean() -> TextDesignRowTriple(
            words, width, attributes,
            if (orientationChance.nextBoolean()) TextDesignRowTriple.Orientation.left else TextDesignRowTriple.Orientation.right
        )
        maskChance.nextBoolean() -> createMaskedRow(words, maskTypeRandom.pick(), width, attributes)
        else -> TextDesignRowSingle(words, width, attributes)
    }

    open fun createMaskedRow(words: Words, type: TextMaskType, width: Float, attributes: TextDesignAttributes): TextDesignRow {
        // With the two default banderoles, FIRST_BANDEROLE takes the first and SECOND_BANDEROLE
        // the second; with a single banderole, both types use it.
        val banderole = banderoles[type.ordinal % banderoles.size]
        return MaskedTextDesignRow(words, width, attributes, banderole.image, banderole.scaleInsets(width), null, attributes.tintColor)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeTypedList(banderoles)
    }

    companion object {
        @JvmField
        val IDENTIFIER = "imgly_text_design_blocks"
        private val FONTS = listOf("imgly_font_outfit_bold", "imgly_font_montserrat_light")
        private val BANDEROLES = listOf(TextDesignBanderole.SMALL_OUTFIT, TextDesignBanderole.BLACK_BACKGROUND)

        @JvmField
        val CREATOR = object : Parcelable.Creator<TextDesignBlocks> {
            override fun createFromParcel(parcel: Parcel) = TextDesignBlocks(parcel)
            override fun newArray(size: Int) = arrayOfNulls<TextDesignBlocks>(size)
        }
    }
}
