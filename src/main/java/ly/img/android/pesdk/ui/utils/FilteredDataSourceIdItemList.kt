package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.ui.panels.item.AbstractIdItem

/**
 * The id items of a source list that the filter accepts; [findById] finds one by its id.
 */
open class FilteredDataSourceIdItemList<T : AbstractIdItem> : FilteredDataSourceList<T>() {
    fun findById(id: String?): T? = firstOrNull { it.id == id }
}
