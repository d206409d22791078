package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptTextButtonUpdateTask extends ThreadUtils.b {

  final f stateHost;
  final AcceptTextButton button;

  /**
   * Posted by initCall so the initial refresh uses the same stateHost.b route as the menu events.
   */
  AcceptTextButtonUpdateTask(f stateHost, AcceptTextButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.b(30, button, AcceptTextButtonStateBinding.refreshCall);
  }
}
