/*
 * A space item whose pixel size is a share of the leftover space rather than a fixed dp width.
 * Once setSpaceParams supplies the remaining pixels and the total weight, pixelSize returns weight
 * times remaining divided by total, and until then it is 0. reset restores weight 1 and clears the
 * space parameters.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder

class WeightedSpaceItem: SpaceItem {

    private var weight = 1
    private var fullSpaceWeight = 1
    private var spaceRemaining = 0

    override val iconResId: Int
        get() = LayoutIds.listItemSpace

    override val viewHolderClass: Class<out DataSourceListAdapter.DataSourceViewHolder<*, *>>
        get() = SpaceFillViewHolder::class.java

    override val isSelectable: Boolean
        get() = false

    fun getWeight(): Int = weight

    /**
     * With 300 px remaining and a total weight of 3, a weight-2 item gets 2 * 300 / 3 = 200 px,
     * and integer division drops any remainder. fullSpaceWeight must not be 0.
     */
    fun setSpaceParams(spaceRemaining: Int, fullSpaceWeight: Int) {
        this.spaceRemaining = spaceRemaining
        this.fullSpaceWeight = fullSpaceWeight
    }

    // This item's share of the remaining space, in proportion to its weight.
    override val pixelSize: Int
        get() = weight * spaceRemaining / fullSpaceWeight

    constructor(weight: Int) : super(-1) {
        this.weight = weight
    }

    fun reset() {
        weight = 1
        fullSpaceWeight = 1
        spaceRemaining = 0
    }

    /**
     * Only the base fields are read back, so weight and the space parameters keep their default
     * values after unparcelling.
     */
    protected constructor(parcel: Parcel) : super(parcel) {
    }

    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + weight
        result = 31 * result + fullSpaceWeight
        result = 31 * result + spaceRemaining
        return result
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<WeightedSpaceItem> {
            override fun createFromParcel(source: Parcel) = WeightedSpaceItem(source)
            override fun newArray(size: Int) = arrayOfNulls<WeightedSpaceItem>(size)
        }
    }
}
