package ly.img.android.pesdk.ui.sticker.custom;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;

/**
 * Receives the sticker picked in a custom stickers fragment.
 */
public interface CustomStickerCallback {
    void applyStickerAsset(ImageStickerAsset asset);
}
