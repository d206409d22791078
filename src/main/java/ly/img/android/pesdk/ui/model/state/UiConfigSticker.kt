/*
 * Holds the sticker tool's UI settings: the sticker category list, the option list, the
 * quick-option list and the sticker color palette. Each list is held through ValueDelegate with
 * the default built in its initializer. onAttach removes mode 16 options unless the product is
 * VESDK. addImageSticker rebuilds the personal category group with the new sticker appended and
 * puts it back into stickerLists. CREATOR rebuilds instances by passing the Parcel to the
 * constructor, which hands it to ImglySettings.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorConfig
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.ColorIds
import ly.img.android.pesdk.ui.UiIcons
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.ActivatedToggleOption
import ly.img.android.pesdk.ui.panels.item.AddStickerItem
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPickerItem
import ly.img.android.pesdk.ui.panels.item.BasicOptionItem
import ly.img.android.pesdk.ui.panels.item.IndexedBitmapItem
import ly.img.android.pesdk.ui.panels.item.ListGroupItem
import ly.img.android.pesdk.ui.panels.item.ModeItem
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SimpleToggleOption
import ly.img.android.pesdk.ui.panels.item.StickerItem
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.panels.item.WeightedSpaceItem
import ly.img.android.pesdk.ui.sticker.StickerStrings
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

open class UiConfigSticker @JvmOverloads constructor(source: Parcel? = null) : ImglySettings(source) {
    override fun onAttach() {
        super.onAttach()
        // Option 16 is only available in the VESDK
        if (product != IMGLYProduct.VESDK) {
            // This removes every entry whose mode is 16, including the default OptionItem(16) and
            // any that were added later.
            optionList.removeAll { it.mode == 16 }
        }
    }

    /**
     * This makes clone public and defers to ImglySettings. The result is typed Any, so callers
     * must cast it.
     */
    public override fun clone(): Any {
        return super.clone()
    }

//region Sticker Lists

    private var stickerListsValue: DataSourceIdItemList<AbstractIdItem> by ValueDelegate(
        DataSourceIdItemList<AbstractIdItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

    /**
     * This has no setter; callers replace the contents through setStickerLists or setStickerItems.
     */
    val stickerLists: DataSourceIdItemList<AbstractIdItem>
        get() = stickerListsValue

    fun addImageSticker(imageStickerItem: StickerItem) {
        // If this id resolves to something that is not a ListGroupItem, the safe cast yields null
        // and the sticker goes into a fresh group.
        val group = findItemById("imgly_sticker_category_personal") as? ListGroupItem
        // The existing items are copied into a new list, so the previous group's list is left
        // unchanged.
        val items: ArrayList<StickerItem> =
            // Use the old list of items
            if (group == null) ArrayList(1)
            else ArrayList(group.items)

        items.add(imageStickerItem)

        var index = -1

        // Search the first index of the personal group
        for ((i, stickerItem) in stickerLists.withIndex()) {
            if (stickerItem is AddStickerItem) continue
            if (stickerItem.id == "imgly_sticker_category_personal" || group == null) {
                index = i
                break
            }
        }

        // The group's image is the newest sticker's image source.
        val personalList = ListGroupItem(
            "imgly_sticker_category_personal",
            StickerStrings.labelPersonalCategory,
            imageStickerItem.imageSource,
            items
        )
        // An index of -1 means no suitable position was found, for example an empty list, so the
        // group is appended. With no previous group it is inserted at index. Otherwise it replaces
        // the old group in place.
        when {
            index <= -1 -> stickerLists.add(personalList)
            group == null -> stickerLists.add(index, personalList)
            else -> stickerLists.set(index, personalList)
        }
    }

    /**
     * Returns null when no entry has the given id.
     */
    fun findItemById(id: String?): AbstractIdItem? {
        return stickerLists.findById(id)
    }

    fun setStickerLists(stickerLists: List<AbstractIdItem>) {
        this.stickerLists.set(stickerLists)
    }

    fun setStickerItems(vararg stickerLists: AbstractIdItem) {
        // The vararg array is copied into a List before it replaces the current contents.
        this.stickerLists.set(listOf(*stickerLists))
    }

//endregion

//region Option Lists

    var optionList: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>().apply {
            // Entries keep this insertion order. Option 16 is removed again in onAttach outside
            // VESDK.
            add(OptionItem(16))
            add(OptionItem(14))
            add(OptionItem(13))

            add(ActivatedToggleOption(15, StickerStrings.labelOptionToggle, UiIcons.iconOptionToggle))

            add(IndexedBitmapItem(2, 0))
            add(IndexedBitmapItem(1, 0))

            add(OptionItem(12))

            add(OptionItem(10))
            add(OptionItem(11))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

//endregion

//region Quick Option List

    var quickOptionList: DataSourceArrayList<ModeItem> by ValueDelegate(
        DataSourceArrayList<ModeItem>().apply {
            add(BasicOptionItem(0, StickerStrings.labelAdd, ImageSource.create(UiIcons.iconAdd)))
            add(BasicOptionItem(7, StickerStrings.labelDelete, ImageSource.create(UiIcons.iconDelete)))
            // The two WeightedSpaceItem entries split the list into three runs: add and delete,
            // flip and to-front, and the two toggles.
            add(WeightedSpaceItem(1))
            add(BasicOptionItem(3, StickerStrings.labelFlip, ImageSource.create(UiIcons.iconHorizontalFlip)))
            add(ToggleOption(6, StickerStrings.labelToFront, ImageSource.create(UiIcons.iconToFront)))
            add(WeightedSpaceItem(1))
            add(SimpleToggleOption(9, UiIcons.iconToggleOption9, false))
            add(SimpleToggleOption(8, UiIcons.iconToggleOption8, false))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

//endregion

//region Color Options

    var stickerColorList: DataSourceArrayList<ColorItem> by ValueDelegate(
        DataSourceArrayList<ColorItem>().apply {
            // The color picker comes first, followed by fixed colors.
            add(ColorPickerItem(ColorIds.colorPicker))
            add(ColorItem(ColorIds.transparent, ColorConfig(Color.TRANSPARENT)))
            add(ColorItem(ColorIds.white, ColorConfig(Color.WHITE)))
            // Hex literals above 0x7FFFFFFF are Long in Kotlin. toInt keeps the low 32 bits, so
            // the full-alpha ARGB value becomes a negative Int.
            add(ColorItem(ColorIds.gray, ColorConfig(0xFF7D7D7D.toInt())))
            add(ColorItem(ColorIds.black, ColorConfig(Color.BLACK)))
            add(ColorItem(ColorIds.lightBlue, ColorConfig(0xFF66CCFF.toInt())))
            add(ColorItem(ColorIds.blue, ColorConfig(0xFF6686FF.toInt())))
            add(ColorItem(ColorIds.purple, ColorConfig(0xFF8666FF.toInt())))
            add(ColorItem(ColorIds.orchid, ColorConfig(0xFFBD67E3.toInt())))
            add(ColorItem(ColorIds.pink, ColorConfig(0xFFFF65CB.toInt())))
            add(ColorItem(ColorIds.red, ColorConfig(0xFFE75050.toInt())))
            add(ColorItem(ColorIds.orange, ColorConfig(0xFFF28855.toInt())))
            add(ColorItem(ColorIds.gold, ColorConfig(0xFFFECC66.toInt())))
            add(ColorItem(ColorIds.yellow, ColorConfig(0xFFFFF763.toInt())))
            add(ColorItem(ColorIds.lime, ColorConfig(0xFFCBFF65.toInt())))
            add(ColorItem(ColorIds.green, ColorConfig(0xFF9CEF96.toInt())))
            add(ColorItem(ColorIds.aqua, ColorConfig(0xFF54FFEA.toInt())))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null,
        null
    )

//endregion
    companion object {
        // @JvmField exposes CREATOR as a static field, which is how the Android Parcelable
        // framework looks it up.
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigSticker> = object : Parcelable.Creator<UiConfigSticker> {
            override fun createFromParcel(source: Parcel): UiConfigSticker {
                return UiConfigSticker(source)
            }

            override fun newArray(size: Int): Array<UiConfigSticker?> {
                // Returns an array of the requested size filled with nulls, for the framework to
                // populate.
                return arrayOfNulls(size)
            }
        }
    }
}
