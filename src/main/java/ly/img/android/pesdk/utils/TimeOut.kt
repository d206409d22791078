package ly.img.android.pesdk.utils

import android.os.Handler
import android.os.Looper

/**
 * A timer: [delay] (re)starts it, and when it runs out without a new [delay] its listeners are
 * called on the main thread with the value given at creation.
 */
class TimeOut<E>(private val value: E?) {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<(E?) -> Unit>()
    private val timeOut = Runnable { ArrayList(listeners).forEach { it(value) } }

    fun addListener(listener: (E?) -> Unit): TimeOut<E> {
        listeners.add(listener)
        return this
    }

    fun delay(millis: Long) {
        handler.removeCallbacks(timeOut)
        handler.postDelayed(timeOut, millis)
    }
}
