/*
 * Wraps a TransformUILayer so the init handler in TransformUILayerCalls can post
 * onRotationChanged() to the main thread.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.utils.ThreadUtils;

class TransformRotationTask extends ThreadUtils.MainThreadTask {

  final TransformUILayer layer;

  TransformRotationTask(TransformUILayer layer) {
    this.layer = layer;
  }

  @Override
  public void run() {
    layer.onRotationChanged();
  }
}
