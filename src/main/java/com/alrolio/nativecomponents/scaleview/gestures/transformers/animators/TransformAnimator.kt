/*
 * Builds an animator that drives the ScaleView's "transform" property from 0 to 1 over the system
 * short animation time. On each frame, if the source type has no horizontal scroll, it reports the
 * source's vertical scroll shrinking to zero. At the end it installs the destination type on the
 * hierarchy, replacing the caller's interpolating type, and then notifies the listener.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.ScaleView
import com.alrolio.nativecomponents.scaleview.VerticalScrollListener
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleType

internal class TransformAnimator(private val parent: ScaleView?, private val from: ScaleType?, private val to: ScalingUtils.ScaleType?, private val verticalScrollListener: VerticalScrollListener?, private val animationListener: AnimationListener?, private val hierarchy: GenericDraweeHierarchy?) {

    fun create(): ObjectAnimator {
        // The start callback fires when the animator is built, before the caller starts it.
        animationListener?.onAnimationStart()
        // With no parent the duration is 0.
        val duration = parent?.resources?.getInteger(android.R.integer.config_shortAnimTime)?.toLong() ?: 0
        val animator = ObjectAnimator.ofFloat(parent, "transform", 0F, 1F).setDuration(duration)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener { valueAnimator ->
            if (isVerticalScroll() && from != null && verticalScrollListener != null) {
                // The reported scroll shrinks linearly with the fraction; a scroll Y of 200 at
                // fraction 0.25 reports 150, and 0 at the end.
                verticalScrollListener.onVerticalScroll(from.getScrollY() * (1 - valueAnimator.animatedFraction))
            }
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Replacing the InterpolatingScaleType is what makes ImageTransformer.isAnimating
                // false again.
                hierarchy?.setActualImageScaleType(to)
                animationListener?.onAnimationEnd()
            }
        })
        return animator
    }

    /**
     * The scroll counts as vertical only when the horizontal scroll is exactly zero; a null source
     * counts as not vertical.
     */
    private fun isVerticalScroll() = from?.getScrollX() == 0F

}
