/*
 * Main-thread task that calls updateVideoPart on the settings it holds; LoadCallRegistry's init
 * call posts it.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.utils.ThreadUtils;

class SourceInfoTask extends ThreadUtils.MainThreadTask {
  final VideoCompositionSettings settings;

  SourceInfoTask(VideoCompositionSettings settings) {
    this.settings = settings;
  }

  @Override
  public void run() {
    settings.updateVideoPart();
  }
}
