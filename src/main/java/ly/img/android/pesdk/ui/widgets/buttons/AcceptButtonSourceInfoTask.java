/*
 * Main-thread task that reads the host's LoadState and passes it to
 * AcceptButton.onLoadStateChanged; AcceptButtonStateBinding's init handler runs it when the host
 * already has a LoadState.SOURCE_INFO event.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptButtonSourceInfoTask extends ThreadUtils.MainThreadTask {

  final AcceptButton button;
  final StateHost stateHost;

  AcceptButtonSourceInfoTask(AcceptButton button, StateHost stateHost) {
    this.button = button;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    button.onLoadStateChanged(stateHost.getState(LoadState.class));
  }
}
