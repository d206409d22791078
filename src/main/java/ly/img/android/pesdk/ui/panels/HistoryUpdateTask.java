/*
 * Main-thread task that, when run, reads the HistoryState from the given StateHost and passes it
 * to the panel's updateOptionsFromHistory, so the history refresh happens on the main thread.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class HistoryUpdateTask extends ThreadUtils.MainThreadTask {
    final TextDesignOptionToolPanel panel;
    final StateHost stateHost;

    HistoryUpdateTask(TextDesignOptionToolPanel panel, StateHost stateHost) {
      this.panel = panel;
      this.stateHost = stateHost;
    }

    @Override
    public void run() {
      panel.updateOptionsFromHistory(stateHost.getState(HistoryState.class));
    }
  }
