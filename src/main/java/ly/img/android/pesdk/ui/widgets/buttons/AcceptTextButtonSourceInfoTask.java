/*
 * Main-thread task that reads the host's LoadState and hands it to
 * AcceptTextButton.onLoadStateChanged; AcceptTextButtonStateBinding's init handler runs it when a
 * LoadState.SOURCE_INFO event is already present.
 */
package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptTextButtonSourceInfoTask extends ThreadUtils.MainThreadTask {

  final AcceptTextButton button;
  final StateHost stateHost;

  AcceptTextButtonSourceInfoTask(AcceptTextButton button, StateHost stateHost) {
    this.button = button;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    button.onLoadStateChanged(stateHost.getState(LoadState.class));
  }
}
