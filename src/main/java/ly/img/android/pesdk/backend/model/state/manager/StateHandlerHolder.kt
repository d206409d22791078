/*
 * Exposes a read-only StateHandler for any type that carries one.
 */
package ly.img.android.pesdk.backend.model.state.manager

interface StateHandlerHolder {

    val stateHandler: StateHandler
}
