package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

/**
 * Resolves the LoadState observable through the holder's current stateHandler on every call.
 */
private class TrimSliderLoadStateProvider(private val stateHandlerHolder: StateHandlerHolder) : () -> StateObservable {
  override fun invoke(): StateObservable =
    stateHandlerHolder.stateHandler.getStateObservable(LoadState::class.java)
}
