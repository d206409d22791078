/*
 * Contract between gesture handling and the transformed view. Scale gestures arrive as begin,
 * changed and end. Scroll and fling endings follow, and zoom, reset and dismiss are commands.
 * Calls that may animate receive a listener.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers

import android.view.View
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection

internal interface Transformer {

    fun dismiss(scrollDirection: ScrollDirection?, onDismissListener: OnDismissListener)

    fun getView(): View?

    fun isAnimating(): Boolean

    fun isScaled(): Boolean

    fun onFlingEnd(animationListener: AnimationListener)

    fun onScaleBegin(focusX: Float, focusY: Float)

    fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float)

    fun onScaleEnd(animationListener: AnimationListener)

    /**
     * Returns whether the scroll was handled; ImageTransformer returns false only while animating.
     */
    fun onScroll(dx: Float, dy: Float): Boolean

    fun onScrollEnd(animationListener: AnimationListener)

    fun reset(animationListener: AnimationListener)

    fun zoom(animationListener: AnimationListener)

}
