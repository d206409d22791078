/*
 * Main-thread task that, when run, asks its TextOptionToolPanel to refresh its quick toggles.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class RefreshLayerTask extends ThreadUtils.MainThreadTask {
  final TextOptionToolPanel panel;

  RefreshLayerTask(TextOptionToolPanel textOptionToolPanel) {
    super();
    this.panel = textOptionToolPanel;
  }

  @Override
  public void run() {
    panel.refreshQuickToggles();
  }
}
