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
     * Ends the loop and waits for it. With [waitForLoopEnd] the loop ends by itself (its own end
     * condition); without, it is stopped at its next check.
     */
    fun terminate(waitForLoopEnd: Boolean) {
        if (!waitForLoopEnd) running = false
        if (currentThread() !== this && isAlive) join()
    }
}
