package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptButtonSourceInfoTask extends ThreadUtils.b {

  final AcceptButton button;
  final f stateHost;

  /**
   * Main-thread task posted by initCall that applies the current LoadState, exactly as the
   * SOURCE_INFO callback does.
   */
  AcceptButtonSourceInfoTask(AcceptButton button, f stateHost) {
    this.button = button;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    button.onLoadStateChanged(stateHost.c(LoadState.class));
  }
}
