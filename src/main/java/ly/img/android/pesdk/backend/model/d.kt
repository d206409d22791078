package ly.img.android.pesdk.backend.model

/**
 * Listens to the changes of a composition part ([c]).
 */
interface d {
    /** Called when the part changed. */
    fun d(part: c)
}
