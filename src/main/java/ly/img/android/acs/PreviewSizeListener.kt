package ly.img.android.acs

/**
 * Receives the camera orientation and the new preview width and height.
 */
interface PreviewSizeListener {
    /**
     * Called when the camera preview size changes.
     *
     * @param cameraOrientation Orientation of the camera.
     * @param width Width of the new preview size.
     * @param height Height of the new preview size.
     */
    fun onPreviewSizeChanged(cameraOrientation: Int, width: Int, height: Int)
}
