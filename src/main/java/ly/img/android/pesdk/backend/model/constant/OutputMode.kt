/*
 * Output modes; EXPORT_ALWAYS is the only constant.
 */
package ly.img.android.pesdk.backend.model.constant

enum class OutputMode {
    EXPORT_ALWAYS
}
