/*
 * Main-thread task that opens the menu's tool for the selected layer. LayerListSettings is read
 * from the host when the task runs, not when it is built.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

class SelectedLayerTask extends ThreadUtils.MainThreadTask {
  final UiStateMenu menu;
  final StateHost stateHost;

  SelectedLayerTask(UiStateMenu state, StateHost stateHost) {
    this.menu = state;
    this.stateHost = stateHost;
  }

  @Override
  public void run() {
    menu.openToolForLayer(stateHost.getState(LayerListSettings.class));
  }
}
