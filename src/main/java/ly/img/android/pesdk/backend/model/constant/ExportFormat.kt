/*
 * Export formats with their file extensions; AUTO carries null.
 */
package ly.img.android.pesdk.backend.model.constant

enum class ExportFormat(val fileExtension: String?) {
    AUTO(null),
    IMAGE_PNG(".png"),
    IMAGE_JPEG(".jpg"),
    VIDEO_MP4(".mp4")
}
