/*
 * Queued by TransformToolPanelCalls' init call on a HORIZONTAL_FLIP event; running it calls
 * updateSliderValue on the panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformFlipRunnable extends ThreadUtils.MainThreadTask {
    final TransformToolPanel panel;

    TransformFlipRunnable(TransformToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.updateSliderValue();
    }
}
