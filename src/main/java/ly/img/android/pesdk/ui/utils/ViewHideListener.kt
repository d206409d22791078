package ly.img.android.pesdk.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Shows the views while the animation they take part in runs, and hides those it faded out
 * (alpha 0) once it has ended (a cancelled animation leaves them shown).
 */
class ViewHideListener(vararg views: View) : AnimatorListenerAdapter() {
    private val views: Array<out View> = views
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
        views.forEach { it.visibility = View.VISIBLE }
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled) {
            views.forEach { if (it.alpha == 0f) it.visibility = View.GONE }
        }
    }
}
