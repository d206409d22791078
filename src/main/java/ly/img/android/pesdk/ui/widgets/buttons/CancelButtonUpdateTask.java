package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

class CancelButtonUpdateTask extends ThreadUtils.b {

  final f stateHost;
  final CancelButton button;

  /**
   * Posted by initCall so the initial refresh takes the same stateHost.b route as events.
   */
  CancelButtonUpdateTask(f stateHost, CancelButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.b(30, button, CancelButtonStateBinding.refreshCall);
  }
}
