/*
 * Lets a StateHandlerProvider take a StateHandler; the default assignStateHandler just forwards it
 * to setStateHandler, which implementers supply.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.ui.activity.StateHandlerProvider

interface StateHandlerOwner : StateHandlerProvider {

    /**
     * Assigns the given [StateHandler] via [setStateHandler].
     */
    fun assignStateHandler(stateHandler: StateHandler) {
        setStateHandler(stateHandler)
    }

    fun setStateHandler(stateHandler: StateHandler)
}
