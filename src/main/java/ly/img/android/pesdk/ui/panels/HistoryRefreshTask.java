package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that passes the current HistoryState to panel.m(), used when history events are
 * replayed at init.
 */
class HistoryRefreshTask extends ThreadUtils.b {
  final FrameOptionToolPanel panel;
  final f stateHost;

  HistoryRefreshTask(FrameOptionToolPanel panel, f stateHost) {
    this.panel = panel;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    panel.m(stateHost.c(HistoryState.class));
  }
}
