package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.f;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that passes menuUpdateCall to stateHost.b with 30, just as the
 * TOOL_STACK_CHANGED handler does.
 */
class ToolStackUpdateTask extends ThreadUtils.b {
  final FrameOptionToolPanel panel;
  final f stateHost;

  ToolStackUpdateTask(f stateHost, FrameOptionToolPanel panel) {
    this.stateHost = stateHost;
    this.panel = panel;
  }

  @Override
  public void run() {
    stateHost.b(
        30,
        panel,
        FrameOptionStateCalls.menuUpdateCall);
  }
}
