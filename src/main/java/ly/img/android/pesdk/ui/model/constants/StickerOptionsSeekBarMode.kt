package ly.img.android.pesdk.ui.model.constants

/**
 * What the sticker options' slider edits, with the slider's range for it.
 */
enum class StickerOptionsSeekBarMode(val min: Float, val max: Float) {
    NONE(-1f, 1f),
    CONTRAST(-1f, 1f),
    BRIGHTNESS(-1f, 1f),
    SATURATION(-1f, 1f),
    OPACITY(0f, 1f)
}
