package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

class CancelTextButtonUpdateTask extends ThreadUtils.b {

  final f stateHost;
  final CancelTextButton button;

  /**
   * Posted by initCall so the first refresh uses the same stateHost.b route as the menu events.
   */
  CancelTextButtonUpdateTask(f stateHost, CancelTextButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.b(30, button, CancelTextButtonStateBinding.refreshCall);
  }
}
