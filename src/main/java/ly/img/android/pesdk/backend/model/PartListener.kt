package ly.img.android.pesdk.backend.model

/**
 * Implement this interface if you want to know when a [MediaPart] changes.
 */
interface PartListener {
  /**
   * Called when the part has changed.
   */
  fun onPartChanged(part: MediaPart)
}
