package ly.img.android.pesdk.ui.animators

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The item animator of the editor's lists: items fade and move in, out and to new places.
 */
open class ListItemAnimator : DefaultItemAnimator()
