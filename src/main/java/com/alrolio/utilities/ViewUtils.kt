package com.alrolio.utilities

import android.view.ViewGroup

object ViewUtils {

    /**
     * Depth-first search below parent for the first view of the given class; null if none.
     */
    fun <T> findChildByClass(parent: ViewGroup, clazz: Class<T>): T? {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (clazz.isInstance(child)) return clazz.cast(child)
            if (child is ViewGroup) {
                findChildByClass(child, clazz)?.let { return it }
            }
        }
        return null
    }
}
