/*
 * Queued by BrushToolPanelCalls' init call on a history event; running it passes the current
 * HistoryState to updateOptionStates.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class BrushHistoryRunnable extends ThreadUtils.MainThreadTask {
    final BrushToolPanel panel;
    final StateHost stateHost;

    BrushHistoryRunnable(BrushToolPanel toolPanel, StateHost observedState) {
        panel = toolPanel;
        stateHost = observedState;
    }

    @Override
    public void run() {
        // Fetched at run time from the stored host, so the newest history state is used.
        HistoryState state = stateHost.getState(HistoryState.class);
        panel.updateOptionStates(state);
    }
}
