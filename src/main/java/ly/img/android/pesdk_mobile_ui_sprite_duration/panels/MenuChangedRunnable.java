package ly.img.android.pesdk_mobile_ui_sprite_duration.panels;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class MenuChangedRunnable extends ThreadUtils.b {
  final f stateHost;
  final SpriteDurationToolPanel panel;

  MenuChangedRunnable(SpriteDurationToolPanel panel, f stateHost) {
    super();
    this.panel = panel;
    this.stateHost = stateHost;
  }

  /**
   * HistoryState is fetched when run executes, not at construction, so a delayed run sees the
   * state current then.
   */
  @Override
  public void run() {
    panel.onMenuChanged(stateHost.c(HistoryState.class));
  }
}
