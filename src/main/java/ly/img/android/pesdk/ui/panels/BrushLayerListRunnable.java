/*
 * Queued by BrushToolPanelCalls' init call on a layer list or selection event; running it
 * refreshes the panel's toggle options.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class BrushLayerListRunnable extends ThreadUtils.MainThreadTask {
    final BrushToolPanel panel;

    BrushLayerListRunnable(BrushToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.updateToggleOptions();
    }
}
