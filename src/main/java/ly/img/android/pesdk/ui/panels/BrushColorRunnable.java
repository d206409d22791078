/*
 * Queued by BrushToolPanelCalls' init call on a BrushSettings.COLOR event; running it resyncs the
 * panel's color option.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class BrushColorRunnable extends ThreadUtils.MainThreadTask {
    final BrushToolPanel panel;

    BrushColorRunnable(BrushToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.syncColorOption();
    }
}
