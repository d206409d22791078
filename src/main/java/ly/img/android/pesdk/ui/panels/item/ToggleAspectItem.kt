/*
 * A crop item that wraps several CropItems and shows one of them at a time. currentIndex picks the
 * active entry, which supplies the id, image path and config lookup. next() cycles through the
 * list, and selectById jumps to an entry through a lazily built map from id to index. The list is
 * written to the Parcel after the CropItem fields.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.config.AspectRatio
import ly.img.android.pesdk.backend.model.config.ConfigAsset
import ly.img.android.pesdk.linker.AssetLinker
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.transform.TransformLayouts
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * An class represents a [CropItem] of a 'toggle' with given [CropItem] in [items]
 */
open class ToggleAspectItem : CropItem, SelectableItems<CropItem> {
    /**
     * Built on first use; if two items share an id, the later index wins, and that id appears once
     * in ids.
     */
    private val idIndexMap:HashMap<String,Int> by lazy {
        HashMap<String, Int>(items.size).apply {
            items.forEachIndexed { i, item ->
                set(item.id, i)
            }
        }
    }
    private val items: List<CropItem>

    private var currentIndex = 0

    /**
     * An empty list throws at items[0]; the first item's id seeds the superclass, matching
     * currentIndex 0.
     */
    protected constructor(items : List<CropItem>) : super(items[0].id) {
        this.items = items
    }

    constructor(vararg items: CropItem): this(items.map { it })

    override val viewHolderClass: Class<out DataSourceListAdapter.DataSourceViewHolder<*, *>>
        get() = CropViewHolder::class.java
    override val iconResId: Int
        get() = TransformLayouts.TRANSFORM_LAYOUT3

    override fun getImagePath(): String? = items[currentIndex].getImagePath()

    override val ids: Set<String> get() = idIndexMap.keys

    override fun selectById(id: String) {
        // An id that is not in the map leaves the selection unchanged.
        currentIndex = idIndexMap[id] ?: currentIndex
    }

    override fun getId(): String {
        return items[currentIndex].id
    }

    /**
     * Returns the current [CropItem]
     */
    val currentItem: CropItem
        get() {
            return items[currentIndex]
        }

    /**
     * Cycles to the next [CropItem]
     */
    fun next() {
        // With 3 items, the index runs 0, 1, 2 and then back to 0.
        currentIndex = (currentIndex + 1) % items.size
    }

    override val isSelectable: Boolean
        get() = true

    /**
     * If the current item has no image path, a "width : height" label is built from its
     * AspectRatio (16 and 9 give "16 : 9") and stored on this item. The return value always comes
     * from this item's own stored path, not from the current item.
     */
    override fun getLabel(cropAspectMap: AssetLinker<AspectRatio>): String? {
        if (getImagePath() == null) {
            val d = findConfig(cropAspectMap)
            if (d != null) {
                setImagePath(d.width.toString() + " : " + d.height.toString())
            }
        }
        return super.getImagePath()
    }

    override fun <T : ConfigAsset> findConfig(configMap: AssetLinker<T>?): T? = items[currentIndex].findConfig(configMap)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as ToggleAspectItem

        // currentIndex is not compared, so two toggles at different positions are equal; hashCode
        // likewise leaves it out.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + items.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // currentIndex is not parceled, so a restored item starts at its first entry.
        dest.writeList(items)
    }


    protected constructor(parcel: Parcel) : super(parcel) {
        @Suppress("UNCHECKED_CAST")
        items = DataSourceArrayList.readFromParcel(parcel, CropItem::class.java.classLoader) as List<CropItem>
    }


    /**
     * Naming the companion CREATOR gives Java the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ToggleAspectItem> {
        override fun createFromParcel(parcel: Parcel): ToggleAspectItem {
            return ToggleAspectItem(parcel)
        }

        override fun newArray(size: Int): Array<ToggleAspectItem?> {
            return arrayOfNulls(size)
        }
    }
}
