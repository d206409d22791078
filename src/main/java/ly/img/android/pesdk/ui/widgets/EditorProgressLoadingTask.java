/*
 * Main-thread task that the init call posts for pending loading events. It hands an EditorRootView
 * the ProgressState looked up at run time through onLoadingStateChanged.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

class EditorProgressLoadingTask extends ThreadUtils.MainThreadTask {
  final EditorRootView view;
  final StateHost stateHost;

  EditorProgressLoadingTask(final EditorRootView view, final StateHost stateHost) {
    this.view = view;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    view.onLoadingStateChanged(stateHost.getState(ProgressState.class));
  }
}
