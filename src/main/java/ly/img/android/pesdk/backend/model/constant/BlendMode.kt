/*
 * Lists the editor's blend modes, each carrying a lowercase string id passed to its constructor.
 */
package ly.img.android.pesdk.backend.model.constant

enum class BlendMode(val id: String) {
    NORMAL("normal"),
    SCREEN("screen"),
    DARKEN("darken"),
    LIGHTEN("lighten"),
    OVERLAY("overlay"),
    MULTIPLY("multiply"),
    COLOR_BURN("color_burn"),
    HARD_LIGHT("hard_light"),
    SOFT_LIGHT("soft_light")
}
