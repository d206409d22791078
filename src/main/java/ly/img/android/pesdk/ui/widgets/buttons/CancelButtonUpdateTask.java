/*
 * Main-thread task that posts CancelButtonStateBinding.refreshCall for its button with a delay of
 * 30, so the init handler defers the refresh just like the tool-event handlers.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class CancelButtonUpdateTask extends ThreadUtils.MainThreadTask {

  final StateHost stateHost;
  final CancelButton button;

  CancelButtonUpdateTask(StateHost stateHost, CancelButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.postDelayed(30, button, CancelButtonStateBinding.refreshCall);
  }
}
