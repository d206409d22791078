/*
 * Queued by MenuToolPanelCalls' init call on a tool stack change; when run it schedules
 * toolStackUpdate via postDelayed instead of updating at once.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

class MenuToolStackRunnable extends ThreadUtils.MainThreadTask {
    final StateHost stateHost;
    final MenuToolPanel panel;

    MenuToolStackRunnable(StateHost observedState, MenuToolPanel toolPanel) {
        stateHost = observedState;
        panel = toolPanel;
    }

    @Override
    public void run() {
        stateHost.postDelayed(30, panel, MenuToolPanelCalls.toolStackUpdate);
    }
}
