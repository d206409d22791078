/*
 * Interpolates Doubles linearly for animators: fraction 0.25 from 10 to 30 gives 15.
 */
package ly.img.android.pesdk.utils

import android.animation.TypeEvaluator

/** Animates a Double value linearly. */
class DoubleEvaluator : TypeEvaluator<Double> {
    override fun evaluate(fraction: Float, startValue: Double, endValue: Double): Double =
        startValue + fraction * (endValue - startValue)
}
