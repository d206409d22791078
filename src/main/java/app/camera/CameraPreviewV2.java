package app.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.view.TextureView;

/**
 * Camera2 preview: the TextureView the Camera2Manager shows its frames on while scanning.
 */
public class CameraPreviewV2 extends TextureView {

  public CameraPreviewV2(Context context) {
    super(context);
  }

  /**
   * Opens the camera on this view; frames are decoded while it runs.
   */
  public void startScanning() {
    Camera2Manager camera = Camera2Manager.getInstance(getContext());
    camera.startCamera(CameraDevice.TEMPLATE_PREVIEW, this, camera.frontFacing);
  }

  public void stopScanning() {
    Camera2Manager.getInstance(getContext()).closeCamera();
  }

  /**
   * Releases the view's surface.
   */
  public void destroySurface() {
    SurfaceTexture texture = getSurfaceTexture();
    if (texture != null) {
      texture.release();
    }
  }
}
