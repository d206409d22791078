/*
 * Main-thread task that, when run, makes the sticker option panel update its indexed bitmap items.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class ColorizeTask extends ThreadUtils.MainThreadTask {
    final StickerOptionToolPanel panel;

    ColorizeTask(final StickerOptionToolPanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.updateIndexedBitmapItems();
    }
}
