package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass

/**
 * Base of the runtime states, which live only in a [StateHandler] and are never saved.
 */
abstract class ImglyState : StateObservable<Enum<*>>() {

    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T = getStateObservable(stateClass)

    fun <T : StateObservable<*>> getStateModel(stateClass: KClass<T>): T = getStateObservable(stateClass)

    /**
     * Sends the event to every object registered for it.
     */
    fun notifyState(event: String) {
        markChanged(event)
    }
}
