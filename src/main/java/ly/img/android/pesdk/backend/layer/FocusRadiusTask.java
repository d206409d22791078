package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Lets initCall run onFocusChanged() on the main thread.
 */
class FocusRadiusTask extends ThreadUtils.MainThreadTask {

  final FocusUILayer layer;

  FocusRadiusTask(FocusUILayer layer) {
    this.layer = layer;
  }

  @Override
  public void run() {
    layer.onFocusChanged();
  }
}
