package ly.img.android.pesdk.ui.panels.item

/**
 * An option with a title and an icon given by the caller, never selectable: the [BasicOptionItem].
 */
typealias IconActionItem = BasicOptionItem
