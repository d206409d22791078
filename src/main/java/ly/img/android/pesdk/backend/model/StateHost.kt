/*
 * Gives access to state objects by class, checks for events by name, and schedules delayed
 * callbacks that receive the host and a raw object.
 */
package ly.img.android.pesdk.backend.model

import ly.img.android.pesdk.backend.model.state.manager.StateObservable

interface StateHost {
  fun <StateClass : StateObservable<*>> getState(stateClass: Class<StateClass>): StateClass
  fun hasEvent(event: String): Boolean
  fun postDelayed(milliseconds: Int, rawObject: Any, callback: Callback)

  interface Callback {
    fun onComplete(caller: StateHost?, rawObject: Any)
  }
}
