/*
 * On expand, animates up into place. On collapse, moves down by its own height while fading, and
 * becomes invisible only if it is still collapsed when that animation ends.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A panel that slides in from below when expanded and out again when collapsed.
 */
open class ExpandableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var isExpanded: Boolean = true
        private set

    open fun expand() {
        isExpanded = true
        visibility = VISIBLE
        // The null end action replaces the hide step that a collapse may have set.
        animate().translationY(0f).alpha(1f).setDuration(ANIMATION_DURATION).withEndAction(null).start()
    }

    open fun collapse() {
        isExpanded = false
        animate().translationY(height.toFloat()).alpha(0f).setDuration(ANIMATION_DURATION)
            .withEndAction { if (!isExpanded) visibility = INVISIBLE }.start()
    }

    companion object {
        /**
         * The duration in milliseconds, which DraggableExpandView also uses.
         */
        const val ANIMATION_DURATION = 300L
    }
}
