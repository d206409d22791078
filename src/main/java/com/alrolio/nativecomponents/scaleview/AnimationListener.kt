/*
 * Start and end callbacks that ScaleView hands to its transformer's animations.
 */
package com.alrolio.nativecomponents.scaleview

interface AnimationListener {
    fun onAnimationStart()

    fun onAnimationEnd()
}
