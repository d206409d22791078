package ly.img.android.pesdk.backend.frame

/**
 * How the middle image of a frame side fills its length.
 */
enum class FrameTileMode {
    Repeat, Stretch
}
