/*
 * Treats its children as pages, takes each child's tag as the page title, and keeps only the
 * selected page visible. Setting page slides the old page out and the new one in over 500 ms. When
 * either view is missing, it swaps visibility at once instead. Adding children collects the pages
 * again and reapplies the current page. tabListener is notified after every page update.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.abs
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.utils.AnimatorListener

open class ImgLyTabContentHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImgLyUIRelativeContainer(context, attrs) {

    var tabListener: (() -> Unit)? = null
        set

    private var runningAnimator: Animator? = null

    var pageTitles: List<NamedPanelItem> = emptyList()
        private set


    private var pageViews: List<View> = emptyList()


    /**
     * invalidPage runs before the field is stored so it still sees the previous page; setting the
     * same value only hides the other pages and notifies the listener.
     */
    var page: Int = 0
        set(value) {
            invalidPage(value, field)
            field = value
        }


    val pageCount: Int get() = childCount

    @SuppressLint("ObjectAnimatorBinding")
    private fun invalidPage(newPage: Int, oldPage: Int = -1) {
        val newView = pageViews.getOrNull(newPage)
        val oldView = pageViews.getOrNull(oldPage)

        // Every page except the two taking part is hidden.
        for (view in pageViews) {
            if (view == newView || view == oldView) continue;
            view.visibility = View.GONE
        }

        if (newPage != oldPage) {
            if (oldView != null && newView != null) {
                val animatorSet = AnimatorSet().also { animator ->
                    runningAnimator?.removeAllListeners()
                    // Listeners are removed first because cancel also ends the animator, and its
                    // end callback would otherwise hide a view the new animation now shows.
                    runningAnimator?.cancel()
                    runningAnimator = animator
                    val width = width
                    // The incoming page starts a full width off screen on the side it comes from,
                    // e.g. with width 1000 going from page 0 to 1 it starts at 1000 while page 0
                    // slides to -1000; a page caught mid-slide starts where it is.
                    if (newView.visibility == View.GONE
                        || abs(newView.translationX) >= width - 1) {
                        // Set init state
                        newView.translationX = if (oldPage < newPage) width.toFloat() else -width.toFloat()
                    }
                    // Animate
                    animator.playTogether(
                        ObjectAnimator.ofFloat(oldView, "translationX", oldView.translationX, (if (oldPage < newPage) -width else width).toFloat()),
                        ObjectAnimator.ofFloat(newView, "translationX", newView.translationX, 0f)
                    )
                }
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.duration = 500

                animatorSet.addListener(AnimatorListener(onAnimationStart = {
                    newView.visibility = View.VISIBLE
                }, onAnimationEnd = {
                    oldView.visibility = View.GONE
                }))
                animatorSet.start()
            } else {
                // Reached when one index is out of range, e.g. oldPage -1 from addView, so the
                // current page is simply shown.
                oldView?.visibility = View.GONE
                newView?.visibility = View.VISIBLE
            }
        }
        tabListener?.invoke()
    }


    /**
     * The pages are the children; each child's tag is its title.
     */
    private fun collectPages() {
        pageViews = (0 until childCount).map { getChildAt(it) }
        // A child without a tag gets an empty title.
        pageTitles = pageViews.map { NamedPanelItem(it.tag?.toString() ?: "") }
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        collectPages()
        invalidPage(page)
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        return super.addViewInLayout(child, index, params, preventRequestLayout).also {
            collectPages()
            invalidPage(page)
        }
    }


    companion object
}
