package ly.img.android.pesdk.ui.smart;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * Receives the sticker a smart sticker dialog made.
 */
public interface SmartStickerListener {
    void applyStickerAsset(ImageStickerAsset asset);
}
