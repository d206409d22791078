/*
 * Queued by AdjustmentToolPanelCalls' init call on a STATE_REVERTED event; running it resyncs the
 * panel's seek slider.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class AdjustmentRevertRunnable extends ThreadUtils.MainThreadTask {
    final AdjustmentToolPanel panel;

    AdjustmentRevertRunnable(AdjustmentToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.updateSeekSlider();
    }
}
