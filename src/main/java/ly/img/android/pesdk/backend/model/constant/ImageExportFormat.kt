/*
 * Image export formats, each tied to an ExportFormat; JPEG is the only one.
 */
package ly.img.android.pesdk.backend.model.constant

enum class ImageExportFormat(val exportFormat: ExportFormat) {
    JPEG(ExportFormat.IMAGE_JPEG)
}
