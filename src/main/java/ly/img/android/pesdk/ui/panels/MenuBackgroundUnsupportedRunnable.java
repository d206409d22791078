/*
 * Queued by MenuToolPanelCalls' init call on a BackgroundRemovalState.IS_UNSUPPORTED event;
 * running it calls showItems on the panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class MenuBackgroundUnsupportedRunnable extends ThreadUtils.MainThreadTask {
    final MenuToolPanel panel;

    MenuBackgroundUnsupportedRunnable(MenuToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.showItems();
    }
}
