package ly.img.android

/**
 * The editor features a licence can grant.
 */
enum class Feature {
    FILTER, COMPOSITION, TRIM, AUDIO, TRANSFORM, ADJUSTMENTS, FOCUS, STICKER, TEXT, TEXT_DESIGN, OVERLAY, FRAME, BRUSH
}
