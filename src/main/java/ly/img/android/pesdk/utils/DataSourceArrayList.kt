package ly.img.android.pesdk.utils

import android.os.Parcel

/**
 * A list whose elements, when they are linked elements ([d]), know the element before and after
 * them.
 */
open class DataSourceArrayList<T> @JvmOverloads constructor(private val isLinked: Boolean = true) : ArrayList<T>() {

    /**
     * An element that is told its neighbours in the list.
     */
    interface d<T> {
        /** Sets the next element. */
        fun g(part: T?)

        /** Sets the previous element. */
        fun c(part: T?)
    }

    /**
     * A linked list holding the elements of the collection.
     */
    constructor(collection: Collection<T>) : this() {
        addAll(collection)
    }

    /** Replaces the content with the given items. */
    open fun set(items: Collection<T>) {
        clear()
        addAll(items)
    }

    private fun relink() {
        if (!isLinked) return
        for (i in indices) {
            @Suppress("UNCHECKED_CAST")
            (get(i) as? d<T>)?.apply {
                c(getOrNull(i - 1))
                g(getOrNull(i + 1))
            }
        }
    }

    override fun add(element: T): Boolean = super.add(element).also { relink() }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        relink()
    }

    override fun addAll(elements: Collection<T>): Boolean = super.addAll(elements).also { relink() }

    override fun removeAt(index: Int): T = super.removeAt(index).also {
        @Suppress("UNCHECKED_CAST")
        (it as? d<T>)?.apply { c(null); g(null) }
        relink()
    }

    override fun remove(element: T): Boolean = indexOf(element).let { if (it >= 0) { removeAt(it); true } else false }

    override fun clear() {
        @Suppress("UNCHECKED_CAST")
        forEach { (it as? d<T>)?.apply { c(null); g(null) } }
        super.clear()
    }

    companion object {
        /** Reads a list that was written with Parcel.writeList. */
        @JvmStatic
        fun <T> createTypedDataSourceArrayList(source: Parcel, loader: ClassLoader?): DataSourceArrayList<T> {
            val list = DataSourceArrayList<T>()
            @Suppress("UNCHECKED_CAST")
            (source.readArrayList(loader) as List<T>?)?.let { list.addAll(it) }
            return list
        }

        @JvmStatic
        fun readFromParcel(source: Parcel, loader: ClassLoader?): DataSourceArrayList<Any?> = createTypedDataSourceArrayList(source, loader)
    }
}
