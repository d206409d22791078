package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Moves to the main thread first, then delays the tool stack callback by 30 ms, like the direct
 * handler.
 */
class ToolStackUpdateTask extends ThreadUtils.MainThreadTask {
    final StateHost stateHost;
    final LegacyTextDesignOptionToolPanel panel;

    ToolStackUpdateTask(StateHost stateHandler, LegacyTextDesignOptionToolPanel panel) {
        this.stateHost = stateHandler;
        this.panel = panel;
    }

    @Override
    public void run() {
        this.stateHost.postDelayed(30, this.panel, LegacyTextDesignCalls.toolStackCall);
    }
}
