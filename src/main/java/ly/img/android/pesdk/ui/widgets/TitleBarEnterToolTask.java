/*
 * Main-thread task that calls onPopTitle on the title bar; it is posted when an ENTER_TOOL event
 * is pending.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.utils.ThreadUtils;

class TitleBarEnterToolTask extends ThreadUtils.MainThreadTask {
  final ImgLyTitleBar instance;

  TitleBarEnterToolTask(final ImgLyTitleBar instance) {
    this.instance = instance;
  }

  @Override
  public void run() {
    instance.onPopTitle();
  }
}
