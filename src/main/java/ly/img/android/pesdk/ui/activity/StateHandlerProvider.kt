/*
 * Declares a single read-only property that exposes a StateHandler to callers.
 */
package ly.img.android.pesdk.ui.activity

import ly.img.android.pesdk.backend.model.state.manager.StateHandler

interface StateHandlerProvider {
  val stateHandler: StateHandler
}
