/*
 * Main-thread task that, when run, posts the shared tool-stack callback for its panel through the
 * StateHost with delay 30, matching a live TOOL_STACK_CHANGED event.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class ToolStackTask extends ThreadUtils.MainThreadTask {
  final StateHost stateHandler;
  final TextOptionToolPanel panel;

  ToolStackTask(StateHost stateHandler, TextOptionToolPanel textOptionToolPanel) {
    super();
    this.stateHandler = stateHandler;
    this.panel = textOptionToolPanel;
  }

  @Override
  public void run() {
    stateHandler.postDelayed(30, panel, TextOptionPanelCallbacks.toolStackAction);
  }
}
