/*
 * Main-thread task that calls onPushTitle on the title bar; it is posted when a leave-tool event
 * is pending.
 */
package ly.img.android.pesdk.ui.widgets;

import ly.img.android.pesdk.utils.ThreadUtils;

class TitleBarLeaveToolTask extends ThreadUtils.MainThreadTask {
  final ImgLyTitleBar instance;

  TitleBarLeaveToolTask(final ImgLyTitleBar instance) {
    this.instance = instance;
  }

  @Override
  public void run() {
    instance.onPushTitle();
  }
}
