package ly.img.android.pesdk.utils

import android.animation.ValueAnimator

object ValueAnimatorHelper {
    /** A value animator listener written as a lambda. */
    fun interface UpdateListener : ValueAnimator.AnimatorUpdateListener
}
