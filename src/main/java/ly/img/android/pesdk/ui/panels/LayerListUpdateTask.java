/*
 * Main-thread task that, when run, asks the panel to updateToggleOptions and holds only that panel
 * reference.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.utils.ThreadUtils;

class LayerListUpdateTask extends ThreadUtils.MainThreadTask {
    final TextDesignOptionToolPanel panel;

    LayerListUpdateTask(TextDesignOptionToolPanel panel) {
      this.panel = panel;
    }

    @Override
    public void run() {
      panel.updateToggleOptions();
    }
  }
