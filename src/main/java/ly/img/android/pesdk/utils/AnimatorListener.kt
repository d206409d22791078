/*
 * Adapts four optional lambdas to Animator.AnimatorListener; each callback forwards the animator
 * to its lambda, and the defaults do nothing, so callers pass only the events they need, e.g.
 * AnimatorListener(onAnimationEnd = { … }).
 */
package ly.img.android.pesdk.utils

import android.animation.Animator

/**
 * An animator listener made of lambdas; each event that has none is ignored.
 */
class AnimatorListener(
    private val onAnimationStart: (Animator) -> Unit = {},
    private val onAnimationEnd: (Animator) -> Unit = {},
    private val onAnimationCancel: (Animator) -> Unit = {},
    private val onAnimationRepeat: (Animator) -> Unit = {},
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) = onAnimationStart.invoke(animation)

    override fun onAnimationEnd(animation: Animator) = onAnimationEnd.invoke(animation)

    override fun onAnimationCancel(animation: Animator) = onAnimationCancel.invoke(animation)

    override fun onAnimationRepeat(animation: Animator) = onAnimationRepeat.invoke(animation)
}
