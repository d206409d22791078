/*
 * Receives a vertical scroll offset; ScaleView passes one that does nothing.
 */
package com.alrolio.nativecomponents.scaleview

interface VerticalScrollListener {
    fun onVerticalScroll(scrollY: Float)
}
