/*
 * Queued by TransformToolPanelCalls' init call on a TransformSettings.ASPECT event; running it
 * reselects the panel's active aspect.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformAspectRunnable extends ThreadUtils.MainThreadTask {
    final TransformToolPanel panel;

    TransformAspectRunnable(TransformToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.selectActiveAspect();
    }
}
