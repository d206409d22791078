package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * An [ExpandableView] that collapses to a strip of [collapsedHeight] at its top instead of
 * sliding out; the strip can be dragged up to expand it and down to collapse it.
 */
open class DraggableExpandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ExpandableView(context, attrs, defStyleAttr) {

    /** The height that stays visible while collapsed. */
    var collapsedHeight: Int = (48 * resources.displayMetrics.density).toInt()

    private var downY = 0f

    override fun collapse() {
        super.collapse()
        animate().cancel()
        visibility = VISIBLE
        animate().translationY((height - collapsedHeight).coerceAtLeast(0).toFloat()).alpha(1f)
            .setDuration(ANIMATION_DURATION).start()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = event.rawY
            MotionEvent.ACTION_UP -> {
                val dy = event.rawY - downY
                if (dy < -collapsedHeight / 2) expand() else if (dy > collapsedHeight / 2) collapse()
            }
        }
        return true
    }
}
