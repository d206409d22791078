/*
 * Main-thread task that calls refresh() on a frame panel, queued at init for a pending frame
 * config event.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class PanelRefreshTask extends ThreadUtils.MainThreadTask {
  final FrameOptionToolPanel panel;

  PanelRefreshTask(FrameOptionToolPanel panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    panel.refresh();
  }
}
