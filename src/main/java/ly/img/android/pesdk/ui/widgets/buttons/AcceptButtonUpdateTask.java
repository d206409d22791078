package ly.img.android.pesdk.ui.widgets.buttons;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

class AcceptButtonUpdateTask extends ThreadUtils.b {

  final f stateHost;
  final AcceptButton button;

  /**
   * Posted by initCall so the init refresh takes the same stateHost.b route as events.
   */
  AcceptButtonUpdateTask(f stateHost, AcceptButton button) {
    this.stateHost = stateHost;
    this.button = button;
  }

  @Override
  public void run() {
    stateHost.b(30, button, AcceptButtonStateBinding.refreshCall);
  }
}
