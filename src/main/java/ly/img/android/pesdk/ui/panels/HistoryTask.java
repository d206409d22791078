/*
 * Main-thread task that reads the HistoryState from the given StateHost when it runs, not when it
 * is built, and passes it to the panel's history quick-option update.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.utils.ThreadUtils;

class HistoryTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;
    final StateHost host;

    HistoryTask(final StickerOptionToolPanel panel, final StateHost host) {
        this.panel = panel;
        this.host = host;
    }

    @Override
    public void run() {
        panel.updateQuickOptionsForHistory(host.getState(HistoryState.class));
    }
}
