package ly.img.android.pesdk.ui.adapter

/**
 * An entry of a [DataSourceListAdapter]: it names the layout of its view and the view holder that
 * binds it.
 */
interface DataSourceItem {
    /** The layout resource of the item's view; the adapter uses it as the view type. */
    val iconResId: Int

    /** The holder class; it needs a public constructor taking the inflated view. */
    val viewHolderClass: Class<*>

    /** Whether a click selects the item. */
    val isSelectable: Boolean
}
