/*
 * Main-thread task posted by the init call for a pending TOOL_STACK_CHANGED. When it runs, it
 * reads UiStateMenu from the state host and passes it to onToolStackChanged.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.utils.ThreadUtils;

class ToolContainerStackTask extends ThreadUtils.MainThreadTask {
  final ToolContainer container;
  final StateHost stateHost;

  ToolContainerStackTask(final ToolContainer container, final StateHost stateHost) {
    this.container = container;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    container.onToolStackChanged(stateHost.getState(UiStateMenu.class));
  }
}
