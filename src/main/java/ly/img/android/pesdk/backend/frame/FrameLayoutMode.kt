package ly.img.android.pesdk.backend.frame

/**
 * Which sides of a frame run the full length: the horizontal ones (top, bottom) or the vertical
 * ones (left, right); the others fit inside.
 */
enum class FrameLayoutMode {
    HorizontalInside, VerticalInside
}
