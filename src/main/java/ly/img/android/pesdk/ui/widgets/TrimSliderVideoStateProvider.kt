/*
 * Function object that fetches the VideoState model from the holder's current state handler each
 * time it is invoked, not once at construction.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

internal class TrimSliderVideoStateProvider(private val stateHandlerHolder: StateHandlerHolder) : () -> StateObservable<*> {
  override fun invoke(): StateObservable<*> =
    stateHandlerHolder.stateHandler.getStateModel(VideoState::class.java)
}
