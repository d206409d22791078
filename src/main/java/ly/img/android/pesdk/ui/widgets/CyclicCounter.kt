package ly.img.android.pesdk.ui.widgets

/**
 * Counter that cycles through the values 0 to 7.
 */
object CyclicCounter {
    private var index = 0;

    /**
     * Returns the next value, wrapping from 7 back to 0.
     */
    @JvmStatic
    fun next(): Int {
        return advance()
    }

    private fun advance(): Int {
        // The first call returns 1, not 0, and 7 wraps back to 0.
        index = (index + 1) % 8
        return index
    }
}
