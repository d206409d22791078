package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.EventContext;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Updates the undo/redo toggles on the main thread. The history state is read when the task runs,
 * not when it is created.
 */
class UpdateHistoryTask extends ThreadUtils.MainThreadTask {
  final TextOptionToolPanel panel;
  final EventContext stateHandler;

  UpdateHistoryTask(TextOptionToolPanel textOptionToolPanel, EventContext stateHandler) {
    super();
    this.panel = textOptionToolPanel;
    this.stateHandler = stateHandler;
  }

  @Override
  public void run() {
    panel.updateUndoRedoToggles(stateHandler.getState(HistoryState.class));
  }
}
