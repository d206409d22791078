package ly.img.android.pesdk.backend.views

/**
 * A preview view in an editor activity's layout, driven by the activity's lifecycle.
 */
interface EditorPreview {
    fun pause()
    fun resume()
    fun release()
}
