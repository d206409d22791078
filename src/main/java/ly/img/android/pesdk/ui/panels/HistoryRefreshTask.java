package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that passes the current HistoryState to panel.updateOptionsFromHistory(), used when history events are
 * replayed at init.
 */
class HistoryRefreshTask extends ThreadUtils.MainThreadTask {
  final FrameOptionToolPanel panel;
  final StateHost stateHost;

  HistoryRefreshTask(FrameOptionToolPanel panel, StateHost stateHost) {
    this.panel = panel;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    panel.updateOptionsFromHistory(stateHost.getState(HistoryState.class));
  }
}
