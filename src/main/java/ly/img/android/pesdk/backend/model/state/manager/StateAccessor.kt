/*
 * Wraps one state-holding object and runs the calls a CallRegistry defines for it: its init call
 * once at construction, then synchronous, main-thread or worker calls looked up by event name.
 * Delayed callbacks get one Debouncer per callback. Both dispatching and debounced delivery stop
 * once the instance is cleared.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.CallRegistry
import ly.img.android.pesdk.backend.model.StateHost
import ly.img.android.pesdk.kotlin_extension.instancePropertyOf
import ly.img.android.pesdk.utils.Debouncer

/**
 * This Object wraps a state object.
 * It will execute the calls registered for it.
 */
class StateAccessor(obj: Any, accessorInterface: CallRegistry, private val initStates: HashSet<String>, private var stateHandler: StateHandler) : StateHost,
  Debouncer.Callback<StateHost.Callback> {

  private var instance: Any? by instancePropertyOf(obj)

  /**
   * After this, dispatching an event that has a registered call returns false, and debounced
   * callbacks are no longer delivered.
   */
  fun clearInstance() {
    instance = null
  }

  private val synchronyCalls = accessorInterface.synchronyCalls
  private val mainThreadCalls = accessorInterface.mainThreadCalls
  private val workerThreadCalls = accessorInterface.workerThreadCalls

  private val callbackTimers = HashMap<StateHost.Callback, Debouncer<StateHost.Callback>>()

  init {
    instance?.let {
      accessorInterface.initCall.execute(this, it, false)
    }
  }

  override fun <StateClass : StateObservable<*>> getState(stateClass: Class<StateClass>): StateClass {
    return stateHandler[stateClass]
  }

  override fun postDelayed(milliseconds: Int, rawObject: Any, callback: StateHost.Callback) {
    // The Debouncer for a callback is created on first use and reused for later posts of the same
    // callback.
    callbackTimers.getOrPut(callback) {
      Debouncer<StateHost.Callback>().setCallback(this)
    }.schedule(milliseconds, callback)
  }

  override fun hasEvent(event: String): Boolean {
    return event in initStates
  }

  fun dispatchMainThread(event: String, isRevert: Boolean): Boolean {
    // Returns true when no call is registered for the event, and false only when a call is
    // registered but the instance has been cleared; dispatchSynchronous and dispatchWorker follow
    // the same rule.
    mainThreadCalls[event]?.run {
      val currentInstance = this@StateAccessor.instance ?: return false

      execute(this@StateAccessor, currentInstance, isRevert)
    }
    return true
  }

  fun dispatchSynchronous(event: String, isRevert: Boolean): Boolean {
    synchronyCalls[event]?.run {
      val currentInstance = this@StateAccessor.instance ?: return false

      execute(this@StateAccessor, currentInstance, isRevert)
    }
    return true
  }

  fun dispatchWorker(event: String, isRevert: Boolean): Boolean {
    workerThreadCalls[event]?.run {
      val currentInstance = this@StateAccessor.instance ?: return false

      execute(this@StateAccessor, currentInstance, isRevert)
    }
    return true
  }

  override fun onDebounced(rawCallback: StateHost.Callback) {
    val currentInstance = instance ?: return
    rawCallback.onComplete(this@StateAccessor, currentInstance)
  }
}
