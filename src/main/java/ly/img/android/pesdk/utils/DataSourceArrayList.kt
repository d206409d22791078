/*
 * An ArrayList that, after each change, relinks every element implementing d to its neighbours and
 * reports the change to registered callbacks. Every mutator here calls super, then relink, then
 * notifies. Removals also notify before the element goes and clear the removed elements' links.
 * With isLinked false, only the linking is skipped.
 */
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
     * Told about every change of the list's content.
     */
    interface Callback {
        fun listInvalid(data: MutableList<*>)
        fun listItemAdded(data: MutableList<*>, index: Int)
        fun listItemsAdded(data: MutableList<*>, from: Int, to: Int)
        fun listItemChanged(data: MutableList<*>, index: Int)
        fun beforeListItemRemoved(data: MutableList<*>, index: Int)
        fun listItemRemoved(data: MutableList<*>, index: Int)
        fun beforeListItemsRemoved(data: MutableList<*>, from: Int, to: Int)
        fun listItemsRemoved(data: MutableList<*>, from: Int, to: Int)
    }

    private val callbacks = ArrayList<Callback>()

    fun addCallback(callback: Callback) {
        // Duplicates are ignored, so each callback hears a change once.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    /**
     * A linked list holding the elements of the collection.
     */
    constructor(collection: Collection<T>) : this() {
        addAll(collection)
    }

    /** Replaces the content with the given items. */
    open fun set(items: Collection<T>) {
        // Runs as a clear and then an addAll, so callbacks see a range removal followed by a range
        // addition.
        clear()
        addAll(items)
    }

    private fun relink() {
        if (!isLinked) return
        // Walks the whole list on every change; getOrNull gives the first element null as its
        // previous and the last element null as its next.
        for (i in indices) {
            @Suppress("UNCHECKED_CAST")
            (get(i) as? d<T>)?.apply {
                c(getOrNull(i - 1))
                g(getOrNull(i + 1))
            }
        }
    }

    override fun add(element: T): Boolean = super.add(element).also {
        relink()
        callbacks.forEach { it.listItemAdded(this, size - 1) }
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        relink()
        callbacks.forEach { it.listItemAdded(this, index) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val from = size
        return super.addAll(elements).also {
            relink()
            // The range runs from the old size to the new size, exclusive: adding 2 to a list of 3
            // reports 3 to 5, and an empty collection reports nothing.
            if (it) callbacks.forEach { it.listItemsAdded(this, from, size) }
        }
    }

    override fun set(index: Int, element: T): T = super.set(index, element).also {
        relink()
        callbacks.forEach { it.listItemChanged(this, index) }
    }

    override fun removeAt(index: Int): T {
        callbacks.forEach { it.beforeListItemRemoved(this, index) }
        return super.removeAt(index).also {
            @Suppress("UNCHECKED_CAST")
            (it as? d<T>)?.apply { c(null); g(null) }
            relink()
            callbacks.forEach { it.listItemRemoved(this, index) }
        }
    }

    /**
     * Goes through removeAt so the callbacks fire; it returns false, without notifying, when the
     * element is absent.
     */
    override fun remove(element: T): Boolean = indexOf(element).let { if (it >= 0) { removeAt(it); true } else false }

    override fun clear() {
        val count = size
        // The count is taken first because the size is zero after super.clear.
        callbacks.forEach { it.beforeListItemsRemoved(this, 0, count) }
        @Suppress("UNCHECKED_CAST")
        forEach { (it as? d<T>)?.apply { c(null); g(null) } }
        super.clear()
        callbacks.forEach { it.listItemsRemoved(this, 0, count) }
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
