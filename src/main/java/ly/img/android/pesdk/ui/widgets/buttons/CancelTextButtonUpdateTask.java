/*
 * Main-thread task that posts CancelTextButtonStateBinding.refreshCall for its button with a delay
 * of 30, matching the deferred refresh of the tool-event handlers.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class CancelTextButtonUpdateTask extends ThreadUtils.MainThreadTask {

  final StateHost stateHost;
  final CancelTextButton button;

  CancelTextButtonUpdateTask(StateHost stateHost, CancelTextButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.postDelayed(30, button, CancelTextButtonStateBinding.refreshCall);
  }
}
