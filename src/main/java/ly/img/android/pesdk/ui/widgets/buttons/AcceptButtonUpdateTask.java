/*
 * Main-thread task that posts AcceptButtonStateBinding.refreshCall for its button with a delay of
 * 30, letting the init handler schedule the same deferred refresh as the tool-event handlers.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptButtonUpdateTask extends ThreadUtils.MainThreadTask {

  final StateHost stateHost;
  final AcceptButton button;

  AcceptButtonUpdateTask(StateHost stateHost, AcceptButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.postDelayed(30, button, AcceptButtonStateBinding.refreshCall);
  }
}
