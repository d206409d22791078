/*
 * Builds the dismissal animation for a ScaleView. The view's transform setter passes each animated
 * value to the image's interpolating scale type, and the listener is told when the animation ends.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers.animators

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.ScaleView

/**
 * Animates the parent's "transform" from 0 to 1 (the image leaving the view) and then tells the
 * listener the view is dismissed.
 */
internal class DismissAnimator(private val parent: ScaleView?, private val onDismissListener: OnDismissListener) {

    fun create(): ObjectAnimator {
        // Without a parent there are no resources to read, so the duration falls back to 0.
        val duration = parent?.resources?.getInteger(android.R.integer.config_shortAnimTime)?.toLong() ?: 0
        val animator = ObjectAnimator.ofFloat(parent, "transform", 0F, 1F).setDuration(duration)
        animator.interpolator = AccelerateInterpolator()
        animator.addListener(object : AnimatorListenerAdapter() {
            // onDismiss also runs when the animation is cancelled, because a cancelled animator
            // still reports its end.
            override fun onAnimationEnd(animation: Animator) {
                onDismissListener.onDismiss()
            }
        })
        return animator
    }
}
