/*
 * Main-thread task that, when run, makes the sticker option panel refresh its background-removal
 * filter.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class BackgroundSupportedTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;

    BackgroundSupportedTask(final StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.refreshBackgroundRemovalFilter();
    }
}
