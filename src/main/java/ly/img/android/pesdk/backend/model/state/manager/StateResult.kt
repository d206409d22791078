/*
 * Tells an unset result apart from a set one, including null.
 */
package ly.img.android.pesdk.backend.model.state.manager

sealed interface StateResult {
    object Undefined: StateResult
    data class Value(val value: Any?): StateResult
}
