/*
 * Helpers for walking and locating views: one extension runs a block over a view's children or
 * whole subtree, two functions measure screen position, and another searches up the hierarchy for
 * an id. Both screen functions fill one shared two-slot location buffer and read it right away.
 */
package ly.img.android.pesdk.ui.utils

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import kotlin.jvm.JvmStatic
import ly.img.android.pesdk.backend.model.chunk.RectRecycler

object ViewUtils {
    /**
     * Invokes [block] on each child; with [recursive], also on all deeper descendants.
     */
    fun View.forEachChild(
        recursive: Boolean = true,
        block: View.() -> Unit
    ) {
        // Views that aren't groups have no children, so the block never runs for them.
        if (this is ViewGroup) {
            for (index in 0 until childCount) {
                getChildAt(index).run {
                    block()
                    if (recursive) {
                        forEachChild(block = block)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun getViewScreenY(view: View?): Float {
        return if (view != null) {
            view.getLocationOnScreen(locationBuffer)
            // Index 1 is y, and subtracting translationY removes the view's translation offset
            // from it.
            locationBuffer[1] - view.translationY
        } else
            0f
    }

    /**
     * Returns the view's on-screen bounds clipped to the visible window frame.
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun getVisibleScreenRect(view: View): Rect {
        view.getLocationOnScreen(locationBuffer)
        // This pooled rect is handed to the caller, and only the frame rect is recycled here.
        val rect = RectRecycler.obtain(
            locationBuffer[0],
            locationBuffer[1],
            view.width + locationBuffer[0],
            view.height + locationBuffer[1]
        )

        val screenVisibleRect = RectRecycler.obtainEmpty()
        view.getWindowVisibleDisplayFrame(screenVisibleRect)
        // If the rects don't overlap, intersect returns false and leaves rect unchanged, so the
        // unclipped bounds are returned.
        rect.intersect(screenVisibleRect)
        RectRecycler.recycle(screenVisibleRect)
        return rect
    }

    private val locationBuffer = IntArray(2)

    /**
     * Searches the ancestors of this view for a view with the given [id].
     */
    fun View.findViewInAncestors(id: Int): View? {
        val parent = parent as? View ?: return null
        // findViewById also searches the parent's subtree, so siblings match before the search
        // moves further up.
        val searchView = parent.findViewById<View>(id)

        return searchView ?: if (parent != this) parent.findViewInAncestors(id) else null
    }
}
