/*
 * Queued by MenuToolPanelCalls' init call on any history, mute, video or background-removal
 * setting event; it refreshes toggle options.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class MenuRefreshRunnable extends ThreadUtils.MainThreadTask {
    final MenuToolPanel panel;

    MenuRefreshRunnable(MenuToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.refreshToggleOptions();
    }
}
