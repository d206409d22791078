/*
 * Seek-done callback that ignores the dragged thumb and does nothing.
 */
package ly.img.android.pesdk.ui.widgets

internal object TrimSliderSeekDoneCallback : (TrimSlider.DraggedThump) -> Unit {
  override fun invoke(p1: TrimSlider.DraggedThump) {
  }

}
