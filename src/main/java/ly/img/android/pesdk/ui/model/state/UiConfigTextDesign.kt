/*
 * Holds the text-design tool's UI settings as parcelable ImglySettings: a quick-option bar, the
 * list of selectable text-design layouts, an option list and a text colour palette, each held by a
 * ValueDelegate seeded with a built-in default list. The defaultLayoutId and defaultTextColor
 * getters return a stored value if one is set; otherwise they take the first usable entry of
 * textDesignList or of the colour palette and store it. Once either default has been read, later
 * edits to its source list no longer change it. onAttach removes entries from optionList depending
 * on the product, so that list is only final after attachment. CREATOR rebuilds instances from a
 * Parcel through the primary constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat
import ly.img.android.pesdk.backend.text_design.layout.TextDesignLayout
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSpeechBubble
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSpeechBubbleComic
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.backend.text_design.layout.TextDesignVariant
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor
import ly.img.android.pesdk.ui.ColorIds
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.panels.item.BasicOptionItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorItem2
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.TextDesignListItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem
import ly.img.android.pesdk.ui.text_design.TextDesignDrawables
import ly.img.android.pesdk.ui.text_design.TextDesignStrings
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigTextDesign @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {


    /**
     * Default quick-option bar as mode items in the order of the add calls: two QuickOptionItems,
     * a WeightedSpaceItem, the TextDesignItem and ToggleOption, another WeightedSpaceItem, then
     * two SimpleToggleOptions.
     */
    private val quickOptionListSetting = ValueDelegate(
        DataSourceArrayList<ModeItem>().apply {
            add(QuickOptionItem(5))
            add(QuickOptionItem(2))
            add(WeightedSpaceItem(1))
            add(TextDesignItem(0))
            add(ToggleOption(1, TextDesignStrings.toggleOption, UiIcons.toggleOption))
            add(WeightedSpaceItem(1))
            add(SimpleToggleOption(3, UiIcons.simpleToggleFirst, false))
            add(SimpleToggleOption(4, UiIcons.simpleToggleSecond, false))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Sixteen layout entries, each pairing a layout class's IDENTIFIER with a label and a preview
     * image; the first entry (TextDesignBlocks) becomes defaultLayoutId when none is stored.
     */
    private val textDesignListSetting = ValueDelegate(
        DataSourceIdItemList<TextDesignListItem>().apply {
            add(TextDesignListItem(TextDesignBlocks.IDENTIFIER, TextDesignStrings.blocks, ImageSource.create(TextDesignDrawables.blocks)))
            add(TextDesignListItem(TextDesignRotated.IDENTIFIER, TextDesignStrings.rotated, ImageSource.create(TextDesignDrawables.rotated)))
            add(TextDesignListItem(TextDesignLayout.IDENTIFIER, TextDesignStrings.layout, ImageSource.create(TextDesignDrawables.layout)))
            add(TextDesignListItem(TextDesignEqualWidth.IDENTIFIER, TextDesignStrings.equalWidth, ImageSource.create(TextDesignDrawables.equalWidth)))
            add(TextDesignListItem(TextDesignMasked.IDENTIFIER, TextDesignStrings.masked, ImageSource.create(TextDesignDrawables.masked)))
            add(TextDesignListItem(TextDesignVariant.IDENTIFIER, TextDesignStrings.variant, ImageSource.create(TextDesignDrawables.variant)))
            add(TextDesignListItem(TextDesignSunshine.IDENTIFIER, TextDesignStrings.sunshine, ImageSource.create(TextDesignDrawables.sunshine)))
            add(TextDesignListItem(TextDesignMaskedBadge.IDENTIFIER, TextDesignStrings.maskedBadge, ImageSource.create(TextDesignDrawables.maskedBadge)))
            add(TextDesignListItem(TextDesignBlocksCondensed.IDENTIFIER, TextDesignStrings.blocksCondensed, ImageSource.create(TextDesignDrawables.blocksCondensed)))
            add(TextDesignListItem(TextDesignCelebrateSimple.IDENTIFIER, TextDesignStrings.celebrateSimple, ImageSource.create(TextDesignDrawables.celebrateSimple)))
            add(TextDesignListItem(TextDesignEqualWidthFat.IDENTIFIER, TextDesignStrings.equalWidthFat, ImageSource.create(TextDesignDrawables.equalWidthFat)))
            add(TextDesignListItem(TextDesignWatercolor.IDENTIFIER, TextDesignStrings.watercolor, ImageSource.create(TextDesignDrawables.watercolor)))
            add(TextDesignListItem(TextDesignParticles.IDENTIFIER, TextDesignStrings.particles, ImageSource.create(TextDesignDrawables.particles)))
            add(TextDesignListItem(TextDesignSpeechBubble.IDENTIFIER, TextDesignStrings.speechBubble, ImageSource.create(TextDesignDrawables.speechBubble)))
            add(TextDesignListItem(TextDesignSpeechBubbleComic.IDENTIFIER, TextDesignStrings.speechBubbleComic, ImageSource.create(TextDesignDrawables.speechBubbleComic)))
            add(TextDesignListItem(TextDesignMultiline.IDENTIFIER, TextDesignStrings.multiline, ImageSource.create(TextDesignDrawables.multiline)))
        },
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Any entry with mode 8 is removed on attach unless the product is VESDK.
     */
    private val optionListSetting = ValueDelegate(
        DataSourceArrayList<ModeItem>().apply {
            add(BasicOptionItem(8, TextDesignStrings.videoOption, ImageSource.create(UiIcons.videoOption)))
            // Mode 6 entry carrying Color.WHITE; it stays in optionList for every product, unlike
            // the mode 8 entry above it.
            add(
                ColorItem2(
                    6,
                    Color.WHITE
                )
            )
            add(
                BasicOptionItem(
                    7,
                    TextDesignStrings.secondaryOption,
                    ImageSource.create(TextDesignDrawables.secondaryOption)
                )
            )
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Fifteen-colour palette read by colorList and defaultTextColor; white is first, so with no
     * stored default, defaultTextColor resolves to 0xFFFFFFFF.
     */
    private val colorListValueSetting = ValueDelegate(
        DataSourceArrayList<ColorItem>().apply {
            // The 0xFF… literals exceed Int.MAX_VALUE and are therefore Long in Kotlin; toInt()
            // keeps the same 32 bits as a signed ARGB Int.
            add(ColorItem(ColorIds.white, ColorConfig(0xFFFFFFFF.toInt())))
            add(ColorItem(ColorIds.gray, ColorConfig(0xFF7D7D7D.toInt())))
            add(ColorItem(ColorIds.black, ColorConfig(0xFF000000.toInt())))
            add(ColorItem(ColorIds.skyBlue, ColorConfig(0xFF66CCFF.toInt())))
            add(ColorItem(ColorIds.blue, ColorConfig(0xFF6686FF.toInt())))
            add(ColorItem(ColorIds.purple, ColorConfig(0xFF8666FF.toInt())))
            add(ColorItem(ColorIds.violet, ColorConfig(0xFFBD67E3.toInt())))
            add(ColorItem(ColorIds.pink, ColorConfig(0xFFFF65CB.toInt())))
            add(ColorItem(ColorIds.red, ColorConfig(0xFFE75050.toInt())))
            add(ColorItem(ColorIds.orange, ColorConfig(0xFFF28855.toInt())))
            add(ColorItem(ColorIds.gold, ColorConfig(0xFFFECC66.toInt())))
            add(ColorItem(ColorIds.yellow, ColorConfig(0xFFFFF763.toInt())))
            add(ColorItem(ColorIds.lime, ColorConfig(0xFFCBFF65.toInt())))
            add(ColorItem(ColorIds.green, ColorConfig(0xFF9CEF96.toInt())))
            add(ColorItem(ColorIds.turquoise, ColorConfig(0xFF54FFEA.toInt())))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )


    /**
     * Null means no default colour has been chosen yet. Int::class.javaObjectType gives the boxed
     * Integer class, which is needed because the value can be null.
     */
    private val defaultTextColorSetting = ValueDelegate<Int?>(
        null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
    )
    /**
     * Written by the defaultTextColor getter to cache the colour it derives, as well as read by
     * it.
     */
    private var defaultTextColorValue by defaultTextColorSetting

    private val defaultLayoutIdSetting = ValueDelegate<String?>(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null
    )
    /**
     * Written by the defaultLayoutId getter to cache the id it derives.
     */
    private var defaultLayoutIdValue by defaultLayoutIdSetting

    /**
     * Only the references are read-only; the lists stay mutable, as onAttach shows when it removes
     * from optionList.
     */
    val quickOptionList by quickOptionListSetting
    val optionList by optionListSetting
    private val colorListValue by colorListValueSetting

    /**
     * Returns the value the colorListValue delegate gives, typed as ArrayList<ColorItem>.
     */
    val colorList: ArrayList<ColorItem>
        get() = colorListValue
    /**
     * Layout picker entries; the first one also supplies the fallback for defaultLayoutId.
     */
    val textDesignList by textDesignListSetting

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }


    /**
     * Resolves lazily: a stored id wins; otherwise the first list entry's id is stored and
     * returned. For example, with nothing stored and the default list, the result is
     * TextDesignBlocks.IDENTIFIER, and later reads return that id even if the list is reordered.
     */
    val defaultLayoutId: String
        get() {
            defaultLayoutIdValue?.let { return it }

            // An empty list with no stored id cannot yield a default, so it throws instead of
            // returning a value.
            if (textDesignList.size > 0) {
                return (textDesignList[0] as TextDesignListItem).id.also {
                    defaultLayoutIdValue = it
                }
            } else {
                throw RuntimeException("The UiConfigTextDesign.textDesignList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)")
            }
        }

    val defaultTextColor: Int
        get() {
            defaultTextColorValue?.let { return it }

            // The size check only guards against an empty list. If every entry is a
            // ColorPickerItem, firstOrNull returns null and the !! throws a NullPointerException
            // instead of this RuntimeException.
            if (colorListValue.size > 0) {
                // ColorPickerItem entries are skipped, so a picker placed first does not become
                // the default. With the built-in palette, the white ColorItem is chosen and its
                // colour is cached.
                return colorListValue.firstOrNull { it !is ColorPickerItem }!!
                    .colorConfig.color
                    .also {
                        defaultTextColorValue = it
                    }
            } else {
                throw RuntimeException("The UiConfigTextDesign.textColorList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)")
            }
        }

    /**
     * super.onAttach() runs first so the base class finishes attaching before product is read for
     * the filter below.
     */
    override fun onAttach() {
        super.onAttach()
        // Mode 8 is only offered in VESDK.
        if (product != IMGLYProduct.VESDK) {
            // removeAll takes out every entry with mode 8, not just the first one.
            optionList.removeAll { it.mode == 8 }
        }
    }

    /**
     * Returns false for every instance, whatever its settings hold.
     */
    override fun isValid(): Boolean = false

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTextDesign> =
            object : Parcelable.Creator<UiConfigTextDesign> {
                override fun createFromParcel(`in`: Parcel): UiConfigTextDesign {
                    return UiConfigTextDesign(`in`)
                }

                override fun newArray(size: Int): Array<UiConfigTextDesign?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
