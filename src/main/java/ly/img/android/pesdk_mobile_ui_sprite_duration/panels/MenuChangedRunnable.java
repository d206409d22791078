/*
 * Main-thread task that, when run, reads the current HistoryState from the stored StateHost and
 * passes it to the panel's onMenuChanged; the init call of SpriteDurationEventCalls queues it.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class MenuChangedRunnable extends ThreadUtils.MainThreadTask {
  final StateHost stateHost;
  final SpriteDurationToolPanel panel;

  MenuChangedRunnable(SpriteDurationToolPanel panel, StateHost stateHost) {
    super();
    this.panel = panel;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    panel.onMenuChanged(stateHost.getState(HistoryState.class));
  }
}
