package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Does not update the panel itself. From the main thread it schedules menuToolStackCall with a
 * delay of 30.
 */
class ToolStackTask extends ThreadUtils.MainThreadTask {
    final StateHost host;
    final StickerOptionToolPanel panel;

    ToolStackTask(final StateHost host, final StickerOptionToolPanel panel) {
        this.host = host;
        this.panel = panel;
    }

    @Override
    public void run() {
        host.postDelayed(30, panel, StickerOptionPanelCalls.menuToolStackCall);
    }
}
