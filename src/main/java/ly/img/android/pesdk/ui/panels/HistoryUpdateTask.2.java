package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * HistoryState is read when the task runs on the main thread, not when the task is created.
 */
class HistoryUpdateTask extends ThreadUtils.MainThreadTask {
    final LegacyTextDesignOptionToolPanel panel;
    final StateHost stateHost;

    HistoryUpdateTask(LegacyTextDesignOptionToolPanel panel, StateHost stateHost) {
        this.panel = panel;
        this.stateHost = stateHost;
    }

    @Override
    public void run() {
        this.panel.onHistoryChanged(this.stateHost.getState(HistoryState.class));
    }
}
