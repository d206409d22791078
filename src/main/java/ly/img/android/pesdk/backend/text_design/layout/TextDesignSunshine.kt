/*
 * Lays out uppercased text where each line's font depends on its character count. At most one line
 * per layout becomes a text row flanked by a randomly chosen pair of decorative images. layout
 * clears the image flag, prepareLines records the line count, and createRow chooses per line
 * between an image row and a plain row. createRows can wrap the text rows with decorative image
 * rows above and below. The random helpers are registered in randomSources at construction, and
 * two open hooks let subclasses switch the wrapping rows and edge exclusion.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import java.util.Locale
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.random.ChanceRandom
import ly.img.android.pesdk.backend.random.ListRandom
import ly.img.android.pesdk.backend.random.RangeRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.TextDesignResources
import ly.img.android.pesdk.backend.text_design.model.TextBlock
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.model.row.image.DecorativeImageRow
import ly.img.android.pesdk.backend.text_design.model.row.image.TextDesignRowImage
import ly.img.android.pesdk.backend.text_design.type.Words

open class TextDesignSunshine : TextDesign {
    /**
     * Line count from the latest prepareLines call; createRow compares indexes against it to find
     * the last line.
     */
    private var inputLineCount = 0
    /**
     * Set once a row with side images is made, so later rows in the same layout stay plain.
     */
    private var imageUsed = false

    protected open fun usesImageRows(): Boolean = true

    protected open fun usesEdgeImageRows(): Boolean = false

    protected open val decorativeSources: Array<ImageSource>
        get() {
            // The getter picks anew on each read, returning the 03/04 pair for 0 and the 07/08
            // pair for 1; with the range 0..1 the throw is reached only for values outside it.
            when (decorativeRandom.pick()) {
                0 -> return arrayOf<ImageSource>(
                    ImageSource.create(TextDesignResources.assetDecorative03),
                    ImageSource.create(TextDesignResources.assetDecorative04)
                )
                1 -> return arrayOf<ImageSource>(
                    ImageSource.create(TextDesignResources.assetDecorative07),
                    ImageSource.create(TextDesignResources.assetDecorative08)
                )
                else -> throw RuntimeException("RandomOutOfRange")
            }
        }

    /* Short texts are limited to a subset of the fonts. */
    override fun createLineConfig(index: Int, words: Words): ConfigItem {
        val count = words.countNumberOfCharacters()
        // Lines of fewer than four characters, such as SUN, draw only from fonts listed in
        // FONTS_UNDER_FOUR. Four-character lines draw only from FONTS_FOUR, and longer lines from
        // all fonts. The filters keep the order of fonts.
        val list: List<ConfigItem> = if (count >= 0 && count < 4) {
            val mList = ArrayList<ConfigItem>()
            for (item in fonts) {
                if (FONTS_UNDER_FOUR.contains(item.id)) {
                    mList.add(item)
                }
            }
            mList
        } else if (count == 4) {
            val mList = ArrayList<ConfigItem>()
            for (item in fonts) {
                if (FONTS_FOUR.contains(item.id)) {
                    mList.add(item)
                }
            }
            mList
        } else {
            fonts.asList()
        }
        // If no entry of fonts matches the filter, list.size is 0 and the modulo throws
        // ArithmeticException.
        return list[index % list.size]
    }

    override fun layout(text: String, width: Float): TextBlock {
        // Cleared on each layout so every text block can get one image row.
        imageUsed = false
        return super.layout(text, width)
    }

    override fun createRows(lines: ArrayList<Words>, width: Float): MutableList<TextDesignRow> {
        val mutableList = super.createRows(lines, width).toMutableList()
        if (!usesImageRows()) {
            return mutableList
        }

        // The two picks are independent, so the top and bottom images may be the same.
        val pick = rowTypeRandom.pick()
        val pick1 = rowTypeRandom.pick()
        // Height is offsetFactor * width: 800 * 0.0625 = 50 with the default factor.
        val decorativeImageRow1 = DecorativeImageRow(
            width = width, height = offsetFactor * width,
            image = pick
        )
        decorativeImageRow1.reloadElements()
        val decorativeImageRow2 = DecorativeImageRow(
            width = width, height = offsetFactor * width,
            image = pick1
        )
        decorativeImageRow2.reloadElements()
        mutableList.add(0, decorativeImageRow1)
        mutableList.add(decorativeImageRow2)
        return mutableList
    }

    override fun prepareLines(inputLines: ArrayList<Words>): ArrayList<Words> {

        inputLineCount = inputLines.size
        return inputLines
    }

    override fun normalizeText(inputText: String): String {

        // Uppercasing uses the device default locale, so letters map by that locale's rules.
        return super.normalizeText(inputText).uppercase(Locale.getDefault())
    }

    override fun createRow(
        words: Words,
        index: Int,
        width: Float,
        attributes: TextDesignAttributes
    ): TextDesignRow {
        val id = attributes.font.id
        // The text is already uppercase from normalizeText, so the cookie font is the case that
        // changes it, to lowercase.
        val words1 = when (id) {
            "imgly_font_cookie_regular" -> words.copyInLowerCase()
            "imgly_font_permanent_marker" -> words.copyInUpperCase()
            else -> words
        }

        var isEdge = usesEdgeImageRows()
        // Only with edge exclusion on do the first line and the line at inputLineCount - 1 count
        // as edges; with 3 input lines these are indexes 0 and 2.
        isEdge = isEdge and (index == 0 || index == inputLineCount - 1)
        // An image row needs a false chance result, no earlier image row in this layout, and a
        // line that is not an edge.
        if (!imageChance.nextBoolean() && !imageUsed && !isEdge) {
            imageUsed = true
            // Read once, because each read of the getter picks again and both sides must come from
            // the same pair.
            val decorativeSources = this.decorativeSources
            val leftImageSource = decorativeSources[0]
            val rightImageSource = decorativeSources[1]
            return TextDesignRowImage(words1, width, attributes, leftImageSource, rightImageSource)
        }

        return TextDesignRowSingle(words1, width, attributes)
    }

    companion object {

        @JvmField
        val IDENTIFIER = "imgly_text_design_sunshine"

        private val FONTS = listOf(
            "imgly_font_permanent_marker",
            "imgly_font_cookie_regular",
            "imgly_font_cookie_regular",
            "imgly_font_montserrat_light"
        )

        private val FONTS_FOUR = listOf("imgly_font_montserrat_light")
        private val FONTS_UNDER_FOUR = listOf(
            "imgly_font_montserrat_light",
            "imgly_font_cookie_regular"
        )

        private val ROW_IMAGE_SOURCES: List<ImageSource> = listOf(
            DecorativeImageRow.decorative1,
            DecorativeImageRow.decorative2,
            DecorativeImageRow.decorative3,
            DecorativeImageRow.decorative4
        )

        private val LINE_OFFSET_FACTOR = 0.0625f

        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignSunshine> = object : Parcelable.Creator<TextDesignSunshine> {
            override fun createFromParcel(source: Parcel): TextDesignSunshine {
                return TextDesignSunshine(source)
            }

            override fun newArray(size: Int): Array<TextDesignSunshine?> {
                return arrayOfNulls<TextDesignSunshine>(size)
            }
        }
    }

    /**
     * Protected and mutable so subclasses can change the height of the wrapping image rows.
     */
    protected var offsetFactor: Float
    private val imageChance: ChanceRandom
    private val rowTypeRandom: ListRandom<ImageSource>
    private val decorativeRandom: RangeRandom

    /**
     * Runs after the superclass constructor for every constructor, the Parcel one included, so
     * restored instances also get the spacing, a zero frame and their random helpers.
     */
    init {
        setLineSpacing(0.033333335f)
        frame.setLeft(0.0f)
        frame.setTop(0.0f)
        frame.setRight(0.0f)
        frame.setBottom(0.0f)
        offsetFactor = LINE_OFFSET_FACTOR
        imageChance = ChanceRandom().addToPool(randomSources)
        rowTypeRandom = ListRandom { ROW_IMAGE_SOURCES }.addToPool(randomSources)
        decorativeRandom = RangeRandom { 0..1 }.addToPool(randomSources)
    }

    constructor() : this(IDENTIFIER, FONTS)

    constructor(identifier: String, fonts: List<String>) : super(identifier, fonts)

    constructor(parcel: Parcel) : super(parcel)
}
