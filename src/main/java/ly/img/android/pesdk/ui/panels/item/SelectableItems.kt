package ly.img.android.pesdk.ui.panels.item

/**
 * An item that stands for one of several items (ids) and shows the selected one.
 */
interface SelectableItems<T> {
    /** The ids of the items it can show. */
    val ids: Set<String>

    /** Shows the item with the id; an unknown id keeps the current one. */
    fun selectById(id: String)
}
