/*
 * Horizontal RecyclerView for DataSourceListAdapter lists, with helpers that scroll a given item
 * into view, a scaled horizontal fling speed and optional item animations read from a styled
 * attribute. The init block installs an empty adapter and a horizontal LinearLayoutManager
 * subclass. That subclass's onLayoutCompleted hook lets scrollItemToVisibleArea wait until items
 * are laid out. smoothScrollToPosition is routed to scrollToPositionAligned, which picks a
 * fixed-time scroller or a centring one. On Android Q and above, each layout keeps the system
 * gesture edges free, and detaching swaps back to the empty adapter.
 */
package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.min
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUiRecyclerView
import ly.img.android.pesdk.ui.adapter.DataSourceItem
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.adapter.EmptyAdapter
import ly.img.android.pesdk.ui.animators.ListItemAnimator
import ly.img.android.pesdk.ui.UiStyleables

open class HorizontalListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ImgLyUiRecyclerView(context, attrs, defStyle) {

    companion object {
        /**
         * Shared by all instances; onTouchEvent rejects any event whose eventTime equals this
         * value.
         */
        @JvmField
        var lastTouchTime: Long = -1L
    }

    val linearLayoutManager: LinearLayoutManager
    /**
     * Two rects reused on every layout, one for the left edge and one for the right edge.
     */
    private val gestureExclusionRects: List<Rect> = listOf(Rect(), Rect())
    /**
     * Factor applied to the horizontal fling velocity; at 0.5, a fling of 2000 px/s becomes 1000.
     */
    protected var velocityMultiplier: Double = 0.5

    /**
     * Holds at most one listener, which is told about every completed layout.
     */
    inner class LinearLayoutManager(context: Context) : androidx.recyclerview.widget.LinearLayoutManager(context) {
        private var stateListener: LayoutStateListener? = null

        fun setStateListener(listener: LayoutStateListener?) {
            stateListener = listener
        }

        override fun onLayoutCompleted(state: RecyclerView.State) {
            super.onLayoutCompleted(state)
            stateListener?.onStateReady(state)
        }
    }

    init {
        // Starts with an empty adapter, so the view has an adapter before a real one is set.
        super.setAdapter(EmptyAdapter())

        // Animations stay off unless the styled attribute turns them on, and the TypedArray is
        // recycled even if reading fails.
        val animated = if (attrs != null) {
            val ta =
                context.theme.obtainStyledAttributes(attrs, UiStyleables.HorizontalListView, defStyle, 0)
            try {
                ta.getBoolean(UiStyleables.HorizontalListView_animated, false)
            } finally {
                ta.recycle()
            }
        } else false

        linearLayoutManager = LinearLayoutManager(context).apply {
            orientation = HORIZONTAL
            isItemPrefetchEnabled = true
            initialPrefetchItemCount = 0
        }
        layoutManager = linearLayoutManager

        setAnimated(animated)
    }

    /**
     * Still accepts any adapter, but scrollToEntity and scrollItemToVisibleArea do nothing unless
     * it is a DataSourceListAdapter.
     */
    @Deprecated(message = "Use HorizontalListView only with DataSourceListAdapter.")
    override
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
    }

    open fun setAdapter(adapter: DataSourceListAdapter?) {
        super.setAdapter(adapter)
    }

    open fun scrollToEntity(entity: DataSourceItem, offset: Int) {
        val listAdapter = adapter
        if (listAdapter is DataSourceListAdapter) {
            val pos = listAdapter.indexOf(entity)
            linearLayoutManager.scrollToPositionWithOffset(pos, offset)
        }
    }

    /**
     * Scroll the RecyclerView to see the next item in the list [DataSourceItem].
     * If `instant` is set to true, it scrolls to the item itself instead.
     *
     * @param entity         to scroll to
     * @param instant        if the scroll should go to the item itself
     * @param withNextOffset if true the view scrolls to the next item, if instant is set to false
     */
    @JvmOverloads
    open fun scrollItemToVisibleArea(entity: DataSourceItem, instant: Boolean = false, withNextOffset: Boolean = true) {
        val listAdapter = adapter

        if (listAdapter is DataSourceListAdapter) {
            // While no item is laid out yet, the request is deferred to the next completed layout and
            // then retried with the same arguments.
            if (linearLayoutManager.findFirstVisibleItemPosition() >= 0) {
                val pos = listAdapter.indexOf(entity)

                // In instant mode the scroll still animates, through smoothScrollToPosition, but
                // it targets the entity itself and not the next item.
                if (instant) {
                    smoothScrollToPosition(pos)
                } else {

                    // In this branch, the list jumps so that the following item sits at the start,
                    // and only when that item is not already visible.
                    if (!withNextOffset || childCount <= 0) {
                        // The target is the item after the entity, clamped to the last index: with
                        // 10 items and pos 9, itemPos stays 9.
                        val itemPos = min(pos + 1, listAdapter.itemCount - 1)
                        val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
                        val lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition()

                        if (!(firstVisiblePosition <= itemPos && itemPos <= lastVisiblePosition)) {
                            linearLayoutManager.scrollToPositionWithOffset(itemPos, 0)
                        }
                    } else {
                        // get the next
                        val itemPos =
                            min(pos + 1, listAdapter.itemCount - 1)
                        // Scrolls through smoothScrollToPosition, which this class routes to
                        // scrollToPositionAligned.
                        smoothScrollToPosition(itemPos)
                    }
                }
            } else {
                // wait until the layout is completed
                linearLayoutManager.setStateListener(object : LayoutStateListener {
                    override
                    fun onStateReady(state: RecyclerView.State?) {
                        scrollItemToVisibleArea(entity, instant, withNextOffset)
                        // Clears the hook after the retry so later layouts do not repeat the
                        // scroll.
                        linearLayoutManager.setStateListener(null)
                    }
                })
            }
        }
    }

    fun applyDefaultItemAnimator() {
        // Changes are not animated (0 ms), while adds, moves and removals take 300 ms.
        itemAnimator = ListItemAnimator().apply {
            addDuration = 300
            changeDuration = 0
            moveDuration = 300
            removeDuration = 300
        }
    }

    open fun scrollToPositionAligned(position: Int, toMiddle: Boolean) {
        // toMiddle centres the target view; otherwise LinearSmoothScroller's default alignment is
        // used. Both scrollers use the same short fixed timing.
        val scroller = if (toMiddle) CenterSmoothScroller(context) else ScrollTimeScroller(context)
        scroller.targetPosition = position
        layoutManager?.startSmoothScroll(scroller)
    }

    override fun smoothScrollToPosition(position: Int) {
        scrollToPositionAligned(position, false)
    }

    /**
     * Only the horizontal component is scaled, and the product is truncated to Int.
     */
    override fun fling(velocityX: Int, velocityY: Int) = super.fling((velocityX * velocityMultiplier).toInt(), velocityY)

    override fun onDetachedFromWindow() {
        // The real adapter is replaced on detach, so it has to be set again if the view is
        // attached once more.
        super.setAdapter(EmptyAdapter())
        super.onDetachedFromWindow()
    }

    public override fun onLayout(changedCanvas: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changedCanvas, left, top, right, bottom)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The exclusion rects span the full height and the system gesture inset width on each
            // side. For example, insets of 30 on a list 1080 wide give 0..30 and 1050..1080.
            val insets = rootView.rootWindowInsets.systemGestureInsets
            gestureExclusionRects[0].set(0, 0, insets.left, height)
            gestureExclusionRects[1].set(width - insets.right, 0, width, height)
            systemGestureExclusionRects = gestureExclusionRects
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Multi-touch events and the event whose time equals lastTouchTime are refused, and super
        // runs only when both checks pass.
        return lastTouchTime != e.eventTime && e.pointerCount == 1 && super.onTouchEvent(e)
    }

    fun setAnimated(animated: Boolean) {
        if (animated) {
            applyDefaultItemAnimator()
        } else {
            itemAnimator = null
        }
    }

    /**
     * Final because init sets the layout manager during construction, so a subclass override would
     * run before the subclass is initialised.
     */
    final override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
    }

    private open class ScrollTimeScroller(context: Context?) : LinearSmoothScroller(context) {
        /**
         * Any scroll of at least 1 px takes 60 ms and anything smaller takes 5 ms, so the duration
         * does not depend on distance.
         */
        override fun calculateTimeForScrolling(dx: Int): Int {
            return if (dx < 1) {
                5 // The list does not need to scroll.
            } else {
                60
            }
        }
    }

    private class CenterSmoothScroller(context: Context?) : ScrollTimeScroller(context) {
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int,
        ): Int {
            // Returns the offset that moves the view's centre onto the box's centre, and
            // snapPreference is ignored. For a box of 0..1000 and a view of 700..900, this gives
            // 500 - 800 = -300.
            return boxStart + (boxEnd - boxStart) / 2 -
                (viewStart + (viewEnd - viewStart) / 2)
        }
    }

    interface LayoutStateListener {
        fun onStateReady(state: RecyclerView.State?)
    }
}
