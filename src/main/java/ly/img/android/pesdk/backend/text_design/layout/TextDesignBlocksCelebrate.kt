/*
 * Lays out text for a celebrate design by overriding hooks of TextDesignBlocks. layout resets
 * state and line spacing, then hands off to the base layout. Line configs cycle through the fonts
 * by line index, and every row is a single-text row whose words are lowercased for two script
 * fonts. Line-count limits come from the character count. Every constructor zeroes the frame, so
 * instances restored from a Parcel start like newly built ones.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.text_design.model.TextDesignBanderole
import ly.img.android.pesdk.backend.text_design.model.TextBlock
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.atLeast

open class TextDesignBlocksCelebrate : TextDesignBlocks {
    private var shuffled: Boolean = false

    fun setShuffled(shuffled: Boolean) {
        this.shuffled = shuffled
    }

    /* Some script fonts are rendered in lower case only. */
    private fun createSingleRow(
        words: Words,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {
        val id = attributes.font.id
        // Font ids not listed here pass the words through unchanged.
        val words1 = when (id) {
            "imgly_font_handycheera_regular" -> words.copyInLowerCase()
            "imgly_font_allison_regular" -> words.copyInLowerCase()
            else -> words
        }

        return TextDesignRowSingle(words1, width, attributes)
    }

    override fun createRow(
        words: Words,
        index: Int,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {
        return createSingleRow(words, width, attributes)
    }

    override fun createLineConfig(index: Int, words: Words): ConfigItem {

        // Cycles through the fonts by line index: with two fonts, index 3 takes entry 3 % 2 = 1.
        // An empty font list would make the modulo throw ArithmeticException.
        return fonts[index % fonts.size]
    }

    override fun layout(text: String, width: Float): TextBlock {
        // Resets shuffled and the line spacing on every layout call, before the base layout runs.
        shuffled = false
        setLineSpacing(0.033333335f)
        return super.layout(text, width)
    }

    override fun getMaxLines(words: Words): Int {

        // Integer division allows one line per five characters: 23 characters give 4 lines, and
        // fewer than 5 give 0, which is why the result goes through atLeast(1).
        val linesByContent = words.countNumberOfCharacters() / 5
        return linesByContent.atLeast(1)
    }

    override fun getIdealLineCount(words: Words): Int {

        // Scales the base ideal count by 0.7 and truncates: a base of 5 gives 3.5, then 3. A base
        // of 1 gives 0, hence atLeast(1).
        val idealLineCount = (super.getIdealLineCount(words) * 0.7f).toInt()
        return idealLineCount.atLeast(1)
    }

    /**
     * The default constructor uses the celebrate identifier, both fonts and both banderoles.
     */
    constructor() : this(IDENTIFIER, FONTS, BANDEROLES)

    constructor(identifier: String, fonts: List<String>, banderoles: List<TextDesignBanderole>) : super(
        identifier,
        fonts,
        banderoles
    ) {
        frame.set(0.0f, 0.0f, 0.0f, 0.0f)
    }

    constructor(parcel: Parcel) : super(parcel) {
        frame.set(0.0f, 0.0f, 0.0f, 0.0f)
    }

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_celebrate"
        private val FONTS = listOf("imgly_font_handycheera_regular", "imgly_font_rasa_regular")
        private val BANDEROLES = listOf(TextDesignBanderole.CELEBRATE_01, TextDesignBanderole.CELEBRATE_02)

        /**
         * Android recreates instances from a Parcel through this static CREATOR field, which calls
         * the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignBlocksCelebrate> =
            object : Parcelable.Creator<TextDesignBlocksCelebrate> {
                override fun createFromParcel(source: Parcel): TextDesignBlocksCelebrate {
                    return TextDesignBlocksCelebrate(source)
                }

                override fun newArray(size: Int): Array<TextDesignBlocksCelebrate?> {
                    return arrayOfNulls<TextDesignBlocksCelebrate>(size)
                }
            }

        /**
         * Exposes the default banderole list to subclasses as a protected static method.
         */
        @JvmStatic
        protected fun defaultBanderoles(): List<TextDesignBanderole> {
            return BANDEROLES
        }
    }
}
