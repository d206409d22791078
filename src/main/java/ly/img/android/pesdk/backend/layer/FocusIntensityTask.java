package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Lets initCall run onIntensityChanged() on the main thread.
 */
class FocusIntensityTask extends ThreadUtils.MainThreadTask {

  final FocusUILayer layer;

  FocusIntensityTask(FocusUILayer layer) {
    this.layer = layer;
  }

  @Override
  public void run() {
    layer.onIntensityChanged();
  }
}
