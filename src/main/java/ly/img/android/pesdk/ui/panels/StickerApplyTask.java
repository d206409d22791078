/*
 * Main-thread task that applies an image sticker asset to the given StickerToolPanel; the gallery
 * picker queues it once the picked image has been registered.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.utils.ThreadUtils;

class StickerApplyTask extends ThreadUtils.MainThreadTask {
    final StickerToolPanel panel;
    final ImageStickerAsset asset;

    StickerApplyTask(StickerToolPanel panel, ImageStickerAsset asset) {
        this.panel = panel;
        this.asset = asset;
    }

    @Override
    public void run() {
        this.panel.applyStickerAsset(this.asset);
    }
}
