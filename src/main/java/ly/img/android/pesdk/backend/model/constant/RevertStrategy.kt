package ly.img.android.pesdk.backend.model.constant

/**
 * How a settings value is dumped into the history and brought back on undo/redo.
 */
enum class RevertStrategy {
    NONE, PRIMITIVE, CLONE_REVERT, REVERTIBLE_INTERFACE, SETTINGS_LIST_REVERT
}
