/*
 * Main-thread task that returns the given UiStateMenu to its main menu when run.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.utils.ThreadUtils;

class LoadSourceTask extends ThreadUtils.MainThreadTask {
  final UiStateMenu menu;

  LoadSourceTask(UiStateMenu state) {
    menu = state;
  }

  @Override
  public void run() {
    menu.returnToMainMenu();
  }
}
