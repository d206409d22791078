/*
 * Which way ScaleType.setDismissing moves the image out of view.
 */
package com.alrolio.nativecomponents.scaleview.utils

enum class ScrollDirection {
    UP,
    DOWN
}
