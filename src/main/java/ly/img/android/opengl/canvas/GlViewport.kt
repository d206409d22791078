package ly.img.android.opengl.canvas

import android.opengl.GLES20

/**
 * A viewport that is put on the GL state by [enable] and taken off again by [disable], which
 * brings back the one before.
 */
class GlViewport {
    private var x = 0
    private var y = 0
    private var width = 0
    private var height = 0

    fun setViewport(x: Int, y: Int, width: Int, height: Int) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
    }

    fun enable() {
        synchronized(stack) { stack.addLast(intArrayOf(x, y, width, height)) }
        GLES20.glViewport(x, y, width, height)
    }

    fun disable() {
        val previous = synchronized(stack) {
            stack.pollLast()
            stack.peekLast()
        }
        if (previous != null) GLES20.glViewport(previous[0], previous[1], previous[2], previous[3])
    }

    companion object {
        private val localStack = object : ThreadLocal<java.util.ArrayDeque<IntArray>>() {
            override fun initialValue() = java.util.ArrayDeque<IntArray>()
        }
        private val stack: java.util.ArrayDeque<IntArray> get() = localStack.get()!!

        /**
         * Width of the viewport that is in force.
         */
        @JvmStatic
        fun getWidth(): Int = synchronized(stack) { stack.peekLast()?.get(2) ?: 0 }

        @JvmStatic
        fun getHeight(): Int = synchronized(stack) { stack.peekLast()?.get(3) ?: 0 }
    }
}
