package ly.img.android.pesdk.utils

/**
 * A thread that runs [loop] once; the loop keeps going while [running] holds.
 */
class TerminableThread(name: String, private val loop: (TerminableThread) -> Unit) : Thread(name) {

    @Volatile
    var running = true

    override fun run() {
        loop(this)
    }

    /**
     * Ends the loop and waits for it. Without [force] the loop may first end by itself (its own
     * end condition, e.g. once pending work is written), for up to [GRACE_MILLIS]; then, or with
     * [force], it is stopped at its next check.
     */
    fun terminate(force: Boolean) {
        if (currentThread() === this) {
            running = false
            return
        }
        if (!force) join(GRACE_MILLIS)
        running = false
        join()
    }

    private companion object {
        const val GRACE_MILLIS = 2000L
    }
}
