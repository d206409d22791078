package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that passes the panel's tool-stack callback to stateHost.postDelayed with 30,
 * just as the TOOL_STACK_CHANGED handler does. One class for every panel that replays the tool
 * stack this way; each panel type has its constructor, which picks its callback.
 */
class ToolStackUpdateTask extends ThreadUtils.MainThreadTask {
  final Object panel;
  final StateHost stateHost;
  final StateHost.Callback callback;

  ToolStackUpdateTask(StateHost stateHost, FrameOptionToolPanel panel) {
    this(stateHost, panel, FrameOptionStateCalls.menuUpdateCall);
  }

  private ToolStackUpdateTask(StateHost stateHost, Object panel, StateHost.Callback callback) {
    this.stateHost = stateHost;
    this.panel = panel;
    this.callback = callback;
  }

  @Override
  public void run() {
    stateHost.postDelayed(
        30,
        panel,
        callback);
  }
}
