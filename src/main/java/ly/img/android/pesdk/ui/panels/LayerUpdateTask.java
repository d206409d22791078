package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Main-thread task that runs panel.o() when layer list or selection events are replayed at init.
 */
class LayerUpdateTask extends ThreadUtils.b {
  final FrameOptionToolPanel panel;

  LayerUpdateTask(FrameOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.o();
  }
}
