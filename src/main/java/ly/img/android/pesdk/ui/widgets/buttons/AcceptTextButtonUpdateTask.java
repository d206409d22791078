/*
 * Main-thread task that posts AcceptTextButtonStateBinding.refreshCall for its button with a delay
 * of 30, giving the init handler the same deferred refresh the tool-event handlers use.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptTextButtonUpdateTask extends ThreadUtils.MainThreadTask {

  final StateHost stateHost;
  final AcceptTextButton button;

  AcceptTextButtonUpdateTask(StateHost stateHost, AcceptTextButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.postDelayed(30, button, AcceptTextButtonStateBinding.refreshCall);
  }
}
