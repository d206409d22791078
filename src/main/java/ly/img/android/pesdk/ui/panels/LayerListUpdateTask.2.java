package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Calls onLayerListChanged on the main thread for events replayed at init.
 */
class LayerListUpdateTask extends ThreadUtils.MainThreadTask {
    final LegacyTextDesignOptionToolPanel panel;

    LayerListUpdateTask(LegacyTextDesignOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.onLayerListChanged();
    }
}
