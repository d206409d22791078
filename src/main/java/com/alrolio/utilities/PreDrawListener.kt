package com.alrolio.utilities

import android.view.View
import android.view.ViewTreeObserver

/**
 * Runs the task once, on the next pre-draw pass, and then unregisters itself.
 */
class PreDrawListener(private val view: View, private val task: () -> Unit)
    : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Skip when the view tree observer is no longer alive
        if (!view.viewTreeObserver.isAlive) {
            // Calling removeOnPreDrawListener on a dead observer throws IllegalStateException, so
            // both the task and the removal are skipped.
            return true
        }
        task()
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // Returning true lets the current frame draw.
        return true
    }
}
