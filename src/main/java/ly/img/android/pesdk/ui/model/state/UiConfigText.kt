/*
 * Holds the text tool's UI configuration as parcelable ImglySettings: the option and quick-option
 * lists, the font and font-preview lists, the text and background color palettes, and defaults for
 * new text. Every stored field is a ValueDelegate-backed property, so reads and writes go through
 * the base settings class. The font preview list is derived: a callback on fontList rebuilds it
 * after each font change, so it should be changed only through fontList or setFontList. The
 * default color and font getters pick the first usable list entry on first read and store it, so
 * later reads return the same value even if the lists change.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.ColorIds
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.panels.item.AlignItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorOption2
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FontPreviewItem
import ly.img.android.pesdk.ui.panels.item.IdOptionItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem
import ly.img.android.pesdk.ui.text.TextStrings
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigText @JvmOverloads constructor(
    parcel: Parcel? = null
) : ImglySettings(parcel) {

    // region PROPERTIES
    /** List of available options within the text panel */
    var optionList: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>().also {
            // Removed again on attach unless the product is VESDK.
            it += IdOptionItem(13)
            it += IdOptionItem(2)
            it += ColorOption2(3, 0)
            it += ColorOption2(4, 0)
            // The alignment option starts at CENTER, the same value that defaultTextAlignmentValue
            // starts with.
            it += AlignItem(5, Paint.Align.CENTER)
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        /**
         * The private setter keeps this list instance fixed for outside callers, who edit its
         * contents instead; the other list properties follow the same rule.
         */
        private set

    /** List of available options within the quick option panel */
    var quickOptionsList: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>().also {
            // Entries keep this order; the two WeightedSpaceItem entries split the list into three
            // groups: the two quick items, the labelled toggle, and the pair of icon toggles.
            it += QuickOptionItem(0)
            it += QuickOptionItem(9)
            it += WeightedSpaceItem(1)
            it += ToggleOption(8, TextStrings.toggleOptionText, UiIcons.toggleOptionIcon)
            it += WeightedSpaceItem(1)
            it += SimpleToggleOption(11, UiIcons.firstQuickToggleIcon, false)
            it += SimpleToggleOption(12, UiIcons.secondQuickToggleIcon, false)
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        private set

    /** List of available fonts, use [setFontList] to replace its content. */
    var fontList: DataSourceIdItemList<FontItem> by ValueDelegate(
        DataSourceIdItemList<FontItem>().apply {
            // Every mutation of fontList goes through this callback, so fontPreviewList cannot
            // drift out of step with the fonts.
            addCallback(object : DataSourceArrayList.Callback {
                override fun listItemsAdded(data: MutableList<*>, from: Int, to: Int) = update(data)
                override fun listItemsRemoved(data: MutableList<*>, from: Int, to: Int) = update(data)
                override fun listItemAdded(data: MutableList<*>, index: Int) = update(data)
                override fun listItemChanged(data: MutableList<*>, index: Int) = update(data)
                override fun listItemRemoved(data: MutableList<*>, index: Int) = update(data)
                // The before-removal hooks do nothing because the matching after-removal hooks
                // already rebuild from the final list contents.
                override fun beforeListItemsRemoved(data: MutableList<*>, from: Int, to: Int) {}
                override fun beforeListItemRemoved(data: MutableList<*>, index: Int) {}
                override fun listInvalid(data: MutableList<*>) = update(data)
                private fun update(data: MutableList<*>) {
                    // Clears the preview list and refills it from the whole font list rather than
                    // the changed range. For example, fonts [A, B] followed by removing A give an
                    // empty list that is then refilled with a single preview for B.
                    updateFontPreviewList(data, fontPreviewList.apply { clear() })
                }
            })
        },
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        private set

    /** List of glyph previews for existing fonts, don't modify this list, it will get updated
     * automatically when the fontList on the other hand is modified */
    var fontPreviewList: DataSourceIdItemList<FontPreviewItem> by ValueDelegate(
        DataSourceIdItemList<FontPreviewItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        private set

    /** List of colors available for the text shape */
    var textColorList: DataSourceArrayList<ColorItem> by ValueDelegate(
        DataSourceArrayList<ColorItem>().also {
            // The picker sits first, so defaultTextColor skips it and falls back to the next
            // entry, the white item, unless a default has been stored.
            it += ColorPickerItem(ColorIds.colorPicker)
            it += ColorItem(ColorIds.white, ColorConfig(-1))
            it += ColorItem(ColorIds.gray, ColorConfig(-8553091))
            it += ColorItem(ColorIds.black, ColorConfig(-16777216))
            it += ColorItem(ColorIds.lightBlue, ColorConfig(-10040065))
            it += ColorItem(ColorIds.blue, ColorConfig(-10057985))
            it += ColorItem(ColorIds.violet, ColorConfig(-7969025))
            it += ColorItem(ColorIds.orchid, ColorConfig(-4364317))
            it += ColorItem(ColorIds.pink, ColorConfig(-39477))
            it += ColorItem(ColorIds.red, ColorConfig(-1617840))
            it += ColorItem(ColorIds.orange, ColorConfig(-882603))
            it += ColorItem(ColorIds.gold, ColorConfig(-78746))
            it += ColorItem(ColorIds.yellow, ColorConfig(-2205))
            it += ColorItem(ColorIds.lime, ColorConfig(-3408027))
            it += ColorItem(ColorIds.green, ColorConfig(-6492266))
            it += ColorItem(ColorIds.turquoise, ColorConfig(-11206678))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        private set

    /** List of colors available for the text background */
    var textBackgroundColorList: DataSourceArrayList<ColorItem> by ValueDelegate(
        DataSourceArrayList<ColorItem>().also {
            // This palette matches textColorList with a transparent entry added right after the
            // picker, which makes the transparent item the fallback for defaultBackgroundColor.
            it += ColorPickerItem(ColorIds.colorPicker)
            it += ColorItem(ColorIds.transparent, ColorConfig(0))
            it += ColorItem(ColorIds.white, ColorConfig(-1))
            it += ColorItem(ColorIds.gray, ColorConfig(-8553091))
            it += ColorItem(ColorIds.black, ColorConfig(-16777216))
            it += ColorItem(ColorIds.lightBlue, ColorConfig(-10040065))
            it += ColorItem(ColorIds.blue, ColorConfig(-10057985))
            it += ColorItem(ColorIds.violet, ColorConfig(-7969025))
            it += ColorItem(ColorIds.orchid, ColorConfig(-4364317))
            it += ColorItem(ColorIds.pink, ColorConfig(-39477))
            it += ColorItem(ColorIds.red, ColorConfig(-1617840))
            it += ColorItem(ColorIds.orange, ColorConfig(-882603))
            it += ColorItem(ColorIds.gold, ColorConfig(-78746))
            it += ColorItem(ColorIds.yellow, ColorConfig(-2205))
            it += ColorItem(ColorIds.lime, ColorConfig(-3408027))
            it += ColorItem(ColorIds.green, ColorConfig(-6492266))
            it += ColorItem(ColorIds.turquoise, ColorConfig(-11206678))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
        private set

    /** Default text color raw [Int] value for creating new text instances.
     * Returns [defaultTextColorRaw] if set, otherwise the first entry of [textColorList]
     * that is not a color picker, which is then stored into [defaultTextColorRaw]. */
    val defaultTextColor: Int
        get() {
            // A stored value wins, including one cached by an earlier call of this getter.
            defaultTextColorRaw?.let { return it }
            // An empty palette has no fallback, so the getter fails instead of returning an
            // arbitrary color.
            if (textColorList.size <= 0) {
                throw RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)")
            }
            var colorItem: ColorItem? = null
            for (item in textColorList) {
                colorItem = item
                // The loop stops at the first entry that is not a picker. If every entry is a
                // picker, colorItem ends up holding the last entry.
                if (item !is ColorPickerItem) break
            }
            // The non-null assertion holds because the size check above guarantees the loop ran at
            // least once.
            val color = colorItem!!.colorConfig.color
            // Caching the chosen color fixes the default, so later edits to textColorList no
            // longer change it.
            defaultTextColorRaw = color
            return color
        }

    /**
     * The boxed Int type lets null stand for "not chosen yet".
     */
    private var defaultTextColorRaw: Int? by ValueDelegate(
        null,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /** Default text background color raw [Int] value for creating new text instances.
     * Returns [defaultTextBackgroundColor] if set, otherwise the first entry of [textBackgroundColorList]
     * that is not a color picker, which is then stored into [defaultTextBackgroundColor]. */
    @Suppress("UNUSED")
    val defaultBackgroundColor: Int
        get() {
            // Works the same way as defaultTextColor but for the background palette; with the
            // stock list, the picker is skipped and the transparent entry is chosen and stored.
            defaultTextBackgroundColor?.let { return it }
            if (textBackgroundColorList.size <= 0) {
                throw RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)")
            }
            var colorItem: ColorItem? = null
            for (item in textBackgroundColorList) {
                colorItem = item
                if (item !is ColorPickerItem) break
            }
            val color = colorItem!!.colorConfig.color
            defaultTextBackgroundColor = color
            return color
        }

    private var defaultTextBackgroundColor: Int? by ValueDelegate(
        null,
        Int::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /** Default font id; falls back to the first entry of [fontList], which is then stored. */
    val defaultFont: String
        get() = defaultFontIdValue ?: fontList.firstOrNull()
            ?.id.also {
                // The also block runs even when the list is empty and writes null; the elvis
                // operator then throws. Otherwise the first font's id is stored and returned on
                // later reads.
                defaultFontIdValue = it
            }
            ?: throw RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set" +
                " UiConfigText.setDefaultFont(String id)")
    private var defaultFontIdValue: String? by ValueDelegate(
        null,
        String::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )

    /**
     * Read-only view of the private alignment value, which defaults to CENTER.
     */
    val defaultTextAlignment: Paint.Align
        get() = defaultTextAlignmentValue

    private var defaultTextAlignmentValue: Paint.Align by ValueDelegate(
        Paint.Align.CENTER,
        Paint.Align::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null, null, null, null, null
    )
    // endregion

    override fun isValid(): Boolean {
        return false
    }

    /**
     * Delegates to ImglySettings, so copying follows the base class's rules for the delegated
     * fields.
     */
    override fun clone(): Any {
        return super.clone()
    }

    // region INTERNAL
    override fun onAttach() {
        // The base attach runs first so that product is available before it is checked below.
        super.onAttach()
        // Any product other than VESDK loses every option with mode 13. Running this again on a
        // list that has already been pruned removes nothing.
        if (product != IMGLYProduct.VESDK) {
            optionList.removeAll { it.mode == 13 }
        }
    }

    /** This method sets [fontList] to a new list. */
    fun setFontList(fontList: List<FontItem>): UiConfigText {
        // Replaces the contents of the existing list instead of the reference, so the preview
        // callback fires and fontPreviewList is rebuilt.
        this.fontList.set(fontList)
        return this
    }

    /** Adds a preview item for every font item of [data] to [previewList]. */
    private fun updateFontPreviewList(
        data: List<*>,
        previewList: DataSourceIdItemList<FontPreviewItem>
    ): DataSourceIdItemList<FontPreviewItem> {
        return previewList.also {
            data.forEach {
                // Entries that are not FontItem are skipped. Each preview copies the font's id and
                // name, so previews and fonts share ids and order.
                if (it is FontItem) {
                    previewList.add(FontPreviewItem(it.id, it.name))
                }
            }
        }
    }
    // endregion

    // region COMPANION
    @Suppress("UNUSED")
    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable contract
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigText> = object : Parcelable.Creator<UiConfigText> {
            override fun createFromParcel(source: Parcel): UiConfigText {
                // Rebuilds an instance through the parcel constructor, which hands the parcel to
                // ImglySettings.
                return UiConfigText(source)
            }

            override fun newArray(size: Int): Array<UiConfigText?> {
                // Returns an array of the requested size with every slot null.
                return arrayOfNulls(size)
            }
        }
    }
    // endregion
}
