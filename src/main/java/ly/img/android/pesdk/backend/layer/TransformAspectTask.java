/*
 * Wraps a TransformUILayer so the init handler in TransformUILayerCalls can post onAspectChanged()
 * to the main thread.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformAspectTask extends ThreadUtils.MainThreadTask {

  final TransformUILayer layer;

  TransformAspectTask(TransformUILayer layer) {
    this.layer = layer;
  }

  @Override
  public void run() {
    layer.onAspectChanged();
  }
}
