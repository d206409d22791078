/*
 * Main-thread task that reads HistoryState from the StateHost when it runs, not when it is built,
 * and passes it to the panel's undo/redo toggle update.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class UpdateHistoryTask extends ThreadUtils.MainThreadTask {
  final TextOptionToolPanel panel;
  final StateHost stateHandler;

  UpdateHistoryTask(TextOptionToolPanel textOptionToolPanel, StateHost stateHandler) {
    super();
    this.panel = textOptionToolPanel;
    this.stateHandler = stateHandler;
  }

  @Override
  public void run() {
    panel.updateUndoRedoToggles(stateHandler.getState(HistoryState.class));
  }
}
