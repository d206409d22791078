/*
 * Called by DismissAnimator once the image has animated out of view.
 */
package com.alrolio.nativecomponents.scaleview

interface OnDismissListener {
    fun onDismiss()
}
