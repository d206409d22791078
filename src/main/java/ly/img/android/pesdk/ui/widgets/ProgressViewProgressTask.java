/*
 * Main-thread task posted by the init call when EXPORT_PROGRESS is pending. It passes the
 * ProgressState, looked up when it runs rather than when posted, to onProgressChanged.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.utils.ThreadUtils;

class ProgressViewProgressTask extends ThreadUtils.MainThreadTask {
  final ProgressView view;
  final StateHost stateHost;

  ProgressViewProgressTask(final ProgressView view, final StateHost stateHost) {
    this.view = view;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    view.onProgressChanged(stateHost.getState(ProgressState.class));
  }
}
