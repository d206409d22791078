package ly.img.android.pesdk.ui.utils

import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The items of a source list that the filter accepts, in the source's order. The source's items keep
 * their own neighbours; [invalidateWrapperList] builds the view anew after the source or the filter's
 * answers changed.
 */
open class FilteredDataSourceList<T> : DataSourceArrayList<T>(false) {

    fun interface ItemFilter<T> {
        fun accept(item: T): Boolean
    }

    private var source: List<T> = emptyList()
    private var filter: ItemFilter<T>? = null

    fun setSource(source: List<T>) {
        this.source = source
        invalidateWrapperList()
    }

    fun setFilter(filter: ItemFilter<T>?) {
        this.filter = filter
        invalidateWrapperList()
    }

    fun invalidateWrapperList() {
        val accepted = filter.let { filter -> if (filter == null) source.toList() else source.filter { filter.accept(it) } }
        // Cleared as a range, so the source's items are not unlinked from their neighbours.
        subList(0, size).clear()
        super.addAll(accepted)
    }
}
