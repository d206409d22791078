package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FolderItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A list of id items: [set] replaces the content in place, [findById] finds an item by its id.
 */
open class DataSourceIdItemList<T : AbstractIdItem>() : DataSourceArrayList<T>() {

    constructor(items: Collection<T>) : this() {
        addAll(items)
    }

    fun findById(id: String?): T? = firstOrNull { it.id == id }

    /**
     * The item with the id; with [inFolders], also the items inside the list's folders.
     */
    @Suppress("UNCHECKED_CAST")
    fun findById(id: String?, inFolders: Boolean): T? = findById(id)
        ?: if (inFolders) asSequence().filterIsInstance<FolderItem<*>>().firstNotNullOfOrNull { it.items.findById(id) } as T? else null

    companion object {
        @JvmStatic
        fun <T : AbstractIdItem> createTypedDataSourceIdItemList(source: Parcel, loader: ClassLoader?): DataSourceIdItemList<T> {
            val list = DataSourceIdItemList<T>()
            @Suppress("UNCHECKED_CAST")
            (source.readArrayList(loader) as List<T>?)?.let { list.addAll(it) }
            return list
        }
    }
}
