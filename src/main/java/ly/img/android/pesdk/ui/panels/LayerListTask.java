/*
 * Main-thread task that, when run, makes the sticker option panel update its lock quick option.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class LayerListTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;

    LayerListTask(final StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateLockQuickOption();
    }
}
