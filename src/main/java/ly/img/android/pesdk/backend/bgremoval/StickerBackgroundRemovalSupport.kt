package ly.img.android.pesdk.backend.bgremoval

/**
 * Whether the background of a sticker can be removed: known after segmentation ran on it.
 */
enum class StickerBackgroundRemovalSupport {
    YES, NO, UNKNOWN
}
