/*
 * Queued by MenuToolPanelCalls' init call on a BackgroundRemovalState.IS_SUPPORTED event; running
 * it calls hideItems on the panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class MenuBackgroundSupportedRunnable extends ThreadUtils.MainThreadTask {
    final MenuToolPanel panel;

    MenuBackgroundSupportedRunnable(MenuToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.hideItems();
    }
}
