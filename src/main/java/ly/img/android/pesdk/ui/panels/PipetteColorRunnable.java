/*
 * Queued by ColorOptionPipetteCalls' init call on a ColorPipetteState.COLOR event; running it
 * calls setPipetteColor on the panel.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class PipetteColorRunnable extends ThreadUtils.MainThreadTask {
    final ColorOptionToolPanel panel;

    PipetteColorRunnable(ColorOptionToolPanel toolPanel) {
        panel = toolPanel;
    }

    @Override
    public void run() {
        panel.setPipetteColor();
    }
}
