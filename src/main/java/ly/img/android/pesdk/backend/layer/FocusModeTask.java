package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Lets initCall run onModeChanged() on the main thread.
 */
class FocusModeTask extends ThreadUtils.MainThreadTask {

  final FocusUILayer layer;

  FocusModeTask(FocusUILayer layer) {
    this.layer = layer;
  }

  @Override
  public void run() {
    layer.onModeChanged();
  }
}
