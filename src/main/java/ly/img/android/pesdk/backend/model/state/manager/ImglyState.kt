package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass

/**
 * Base of the runtime states, which live only in a [StateHandler] and are never saved.
 */
abstract class ImglyState : StateObservable<Enum<*>>() {

    fun <T : StateObservable<*>> getStateModel(stateClass: Class<T>): T = getStateObservable(stateClass)

    fun <T : StateObservable<*>> getStateModel(stateClass: KClass<T>): T = getStateObservable(stateClass)

    override fun attachToHandler(newParent: StateHandler) {
        super.attachToHandler(newParent)
        onAttached(newParent)
    }

    /**
     * Called once the state is attached to its handler and held by it, so events it sends reach
     * objects that look it up.
     */
    protected open fun onAttached(stateHandler: StateHandler) {}

    /**
     * Makes sure the named model (settings or state) is attached before this one goes on.
     */
    protected fun addStateDependency(className: String) {
        stateHandler.getStateModelByName(className)
    }

    /**
     * Sends the event to every object registered for it.
     */
    fun notifyState(event: String) {
        markChanged(event)
    }
}
