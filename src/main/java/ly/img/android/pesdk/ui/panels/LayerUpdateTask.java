package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that runs panel.syncToggleOptions() when layer list or selection events are replayed at init.
 */
class LayerUpdateTask extends ThreadUtils.MainThreadTask {
  final FrameOptionToolPanel panel;

  LayerUpdateTask(FrameOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.syncToggleOptions();
  }
}
