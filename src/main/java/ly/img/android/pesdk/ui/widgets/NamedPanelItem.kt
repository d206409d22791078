/*
 * List item identified only by its name: it is always selectable, gives a layout id as its
 * iconResId, and compares and hashes by name. It parcels just the name, and reading back a null
 * name yields an empty string.
 */
package ly.img.android.pesdk.ui.widgets

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.panels.item.ItemBase

class NamedPanelItem(name: String) : ItemBase(name) {
    override val isSelectable: Boolean
        get() = true

    override val iconResId: Int
        get() = LayoutIds.namedPanelItem

    override fun equals(other: Any?): Boolean {
        return name == (other as? NamedPanelItem)?.name
    }

    override fun hashCode(): Int {
        return name?.hashCode() ?: 0
    }

    class ParcelCreator : Parcelable.Creator<NamedPanelItem> {
        override fun createFromParcel(parcel: Parcel): NamedPanelItem {
            // Reads the single string that writeToParcel writes, in the same order.
            return NamedPanelItem(parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<NamedPanelItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()
    }
}
