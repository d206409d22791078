/*
 * Output targets named TEMP, USER_URI and GALLERY_URI.
 */
package ly.img.android.pesdk.backend.model.constant

enum class OutputType {
    TEMP, USER_URI, GALLERY_URI
}
