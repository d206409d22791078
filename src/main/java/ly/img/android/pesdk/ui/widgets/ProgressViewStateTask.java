/*
 * Main-thread task posted once for any pending export or loading start or finish event. It passes
 * the ProgressState read at run time to onStateChanged.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

class ProgressViewStateTask extends ThreadUtils.MainThreadTask {
  final ProgressView view;
  final StateHost stateHost;

  ProgressViewStateTask(final ProgressView view, final StateHost stateHost) {
    this.view = view;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    view.onStateChanged(stateHost.getState(ProgressState.class));
  }
}
