/*
 * Function object returning the VideoCompositionSettings model from the holder's state handler,
 * looked up on every call rather than captured at construction.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

internal class TrimSliderVideoCompositionProvider(private val stateHandlerHolder: StateHandlerHolder) : () -> StateObservable<*> {
  override fun invoke(): StateObservable<*> =
    stateHandlerHolder.stateHandler.getStateModel(VideoCompositionSettings::class.java)
}
