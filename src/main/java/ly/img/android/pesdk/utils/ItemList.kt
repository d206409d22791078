package ly.img.android.pesdk.utils

/**
 * A list that items are added to one by one, in order.
 */
open class ItemList<T> : ArrayList<T>() {
    fun addItem(item: T) {
        add(item)
    }
}
