/*
 * Queued by AdjustmentToolPanelCalls' init call on a history event; running it refreshes the
 * panel's toggle options.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class AdjustmentHistoryRunnable extends ThreadUtils.MainThreadTask {
    final AdjustmentToolPanel panel;
    final StateHost stateHost;

    AdjustmentHistoryRunnable(AdjustmentToolPanel toolPanel, StateHost observedState) {
        panel = toolPanel;
        stateHost = observedState;
    }

    @Override
    public void run() {
        // Looked up when the task runs, not when it is built, so the latest history state is used.
        HistoryState state = stateHost.getState(HistoryState.class);
        panel.updateToggleOptions(state);
    }
}
