/*
 * Shows the legacy camera's preview on this SurfaceView and hands each preview frame to the
 * barcode decoder while scanning. startScanning binds the surface holder and registers this view
 * for frames before it starts the preview, and stopScanning removes the callback and then stops
 * it. Each frame is stored in the controller with a running number before it is decoded.
 */
package camera.legacy;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.honeywell.barcode.DecodeManager;
import com.honeywell.barcode.d;
import com.honeywell.misc.DebugLog;

/**
 * Legacy camera preview: shows the LegacyCameraController's camera and decodes its preview
 * frames while scanning.
 */
public class CameraPreview extends SurfaceView implements Camera.PreviewCallback {

  private final LegacyCameraController cameraHelper;
  /**
   * Counts frames since the view was made and is never reset.
   */
  private int frameId = 0;

  public CameraPreview(Context context) {
    super(context);
    cameraHelper = LegacyCameraController.getInstance(context);
  }

  public void startScanning() {
    try {
      Camera camera = cameraHelper.getCamera();
      camera.setPreviewDisplay(getHolder());
      camera.setPreviewCallback(this);
      camera.startPreview();
    } catch (Exception e) {
      // Exceptions are only logged, so callers can't tell whether the preview started.
      DebugLog.logException(e);
    }
  }

  public void stopScanning() {
    try {
      Camera camera = cameraHelper.getCamera();
      // Clearing the callback first stops more frames from reaching onPreviewFrame.
      camera.setPreviewCallback(null);
      camera.stopPreview();
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Stores the frame and decodes its luminance plane (the first width*height bytes of NV21).
   */
  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    Camera.Size size = camera.getParameters().getPreviewSize();
    cameraHelper.setPreviewBuffer(data, frameId++, size.width, size.height);
    d[] results = DecodeManager.c(getContext()).g(data, size.width, size.height, size.width);
    if (results.length > 0) {
      com.honeywell.callbackmanager.a.g(results, data, size.width, size.height);
    } else {
      com.honeywell.plugins.a.f();
    }
  }
}
