/*
 * Main-thread task that, when run, makes the sticker option panel update its background-removal
 * option.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class RemoveBackgroundTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;

    RemoveBackgroundTask(final StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateBackgroundRemovalOption();
    }
}
