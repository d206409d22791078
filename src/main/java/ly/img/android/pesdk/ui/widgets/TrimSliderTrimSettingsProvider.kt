/*
 * Function object returning the TrimSettings model from the holder's state handler, looked up on
 * every call rather than captured at construction.
 */
package ly.img.android.pesdk.ui.widgets

import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

internal class TrimSliderTrimSettingsProvider(private val stateHandlerHolder: StateHandlerHolder) : () -> StateObservable<*> {
  override fun invoke(): StateObservable<*> =
    stateHandlerHolder.stateHandler.getStateModel(TrimSettings::class.java)
}
