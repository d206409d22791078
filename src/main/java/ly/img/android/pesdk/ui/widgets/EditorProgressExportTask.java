/*
 * Main-thread task that the init call posts for pending export events. It passes an EditorRootView
 * the ProgressState looked up when the task runs, not when it is posted.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

class EditorProgressExportTask extends ThreadUtils.MainThreadTask {
  final EditorRootView view;
  final StateHost stateHost;

  EditorProgressExportTask(final EditorRootView view, final StateHost stateHost) {
    this.view = view;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    view.onExportStateChanged(stateHost.getState(ProgressState.class));
  }
}
