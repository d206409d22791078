/*
 * Notifies state listeners of an event under a read lock; listeners stored under the null key
 * receive every event, before those registered for that specific event.
 */
package ly.img.android.pesdk.backend.model.state.manager

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read

class StateEventDispatcher {

  private val lock = ReentrantReadWriteLock()
  private val eventListeners = mutableMapOf<String?, MutableList<StateHandler.StateListener>>()
  private val listenerEvents = mutableMapOf<StateHandler.StateListener, Array<out String?>>()

  fun notifyListeners(event: String, isRevert: Boolean) = lock.read {
    eventListeners[null]?.forEach {
      it.onStateChanged(event, isRevert)
    }

    eventListeners[event]?.forEach {
      it.onStateChanged(event, isRevert)
    }
  }

}
