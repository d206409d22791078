/*
 * A non-selectable list item drawn as blank space through a space-fill view holder. Its width is
 * given in dp and converted to pixels with the display density read when the item is created. The
 * companion lays out groups of items in one list. It pads shorter groups with spaces so the groups
 * line up, and it separates groups with weighted spaces. Equality is by identity, so two spaces of
 * the same size are still separate entries.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.roundToInt
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

@Suppress("MemberVisibilityCanBePrivate", "unused")
open class SpaceItem : ModeItem {

    private var sizeInDp = 1
    private val density = ApplicationHolder.getAppResources().displayMetrics.density

    override val iconResId: Int
        get() = LayoutIds.listItemSpace

    override val viewHolderClass: Class<out DataSourceListAdapter.DataSourceViewHolder<*, *>>
        get() = SpaceFillViewHolder::class.java

    override val isSelectable: Boolean
        get() = false

    /**
     * Rounded conversion from dp to px: 48 dp at density 2.75 gives 132 px.
     */
    open val pixelSize: Int
        get() = (sizeInDp * density).roundToInt()

    /**
     * Every space passes id -1 to the base item.
     */
    constructor(sizeInDp: Int = defaultSizeInDp) : super(-1) {
        this.sizeInDp = sizeInDp
    }

    protected constructor(parcel: Parcel) : super(parcel) {
        sizeInDp = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int {
        var result = sizeInDp
        result = 31 * result + density.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(sizeInDp)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SpaceItem> {
            override fun createFromParcel(source: Parcel) = SpaceItem(source)
            override fun newArray(size: Int) = arrayOfNulls<SpaceItem>(size)
        }

        /**
         * Fills [list] with the items of [groups]. Shorter groups are padded with spaces,
         * null items become spaces and the groups are separated by weighted spaces.
         */
        fun <T : ItemBase> distributeGroups(spaceSizeInDP: Int = defaultSizeInDp, list: DataSourceArrayList<T>, groups: List<List<T?>>) {
            // This is the size of the largest group. With no groups it is 0, so the loop does
            // nothing and the list is only cleared.
            val maxSize = groups.map { it.size }.fold(0) { a, b -> maxOf(a, b) }
            val firstGroupIndex = 0
            val lastGroupIndex = groups.size - 1
            // The middle index as a float. With 3 groups it is 1.0, so group 1 is the center. With
            // 2 groups it is 0.5, so no group matches: group 0 counts as left and group 1 as
            // right.
            val centerGroupIndex = (lastGroupIndex - firstGroupIndex) / 2f

            list.clear()

            // Spaces are not of the item type, so they are added through an untyped view of the list.
            @Suppress("UNCHECKED_CAST")
            val itemList = list as DataSourceArrayList<ItemBase>

            for (groupIndex in groups.indices) {
                val group = groups[groupIndex]
                // With the default 48 dp and group sizes 3 and 1, the short group gets 48 * 2 = 96
                // dp of padding.
                var padding = spaceSizeInDP * (maxSize - group.size)

                // Right groups are padded before their items and left groups after, which pushes
                // their content toward the center. The center group's padding is halved and put on
                // both sides, so 96 becomes 48 and 48.
                if (padding >= 1) {
                    when {
                        groupIndex.toFloat() == centerGroupIndex -> {
                            padding /= 2
                            itemList.add(SpaceItem(padding))
                        }
                        groupIndex > centerGroupIndex && padding >= 1 -> {
                            itemList.add(SpaceItem(padding))
                        }
                    }
                }

                for (item in group) {
                    if (item == null) {
                        itemList.add(SpaceItem(spaceSizeInDP))
                    } else {
                        list.add(item)
                    }
                }

                if (padding >= 1) {
                    when {
                        groupIndex.toFloat() == centerGroupIndex -> {
                            itemList.add(SpaceItem(padding))
                        }
                        groupIndex < centerGroupIndex && padding >= 1 -> {
                            itemList.add(SpaceItem(padding))
                        }
                    }
                }

                // A weight-1 space goes between each pair of neighbouring groups, with none after
                // the last group.
                if (groupIndex < lastGroupIndex) {
                    itemList.add(WeightedSpaceItem(1))
                }
            }
        }

        @JvmField
        var defaultSizeInDp = 48
    }
}
