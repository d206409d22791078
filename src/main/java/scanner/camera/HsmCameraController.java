package scanner.camera;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.camera.Camera2Manager;
import app.camera.CameraPreviewV2;
import camera.legacy.CameraPreview;
import camera.legacy.LegacyCameraController;

import com.honeywell.barcode.ActiveCamera;
import com.honeywell.barcode.DecodeCallback;
import com.honeywell.barcode.HSMDecodeComponent;
import com.honeywell.barcode.IlluminationController;
import com.honeywell.misc.DebugLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Facade over three backends: a USB camera reached by reflection, the legacy Camera API, or
 * Camera2. The static flags are read in the constructor, so the backend is fixed once the
 * singleton exists.
 */
public class HsmCameraController {

  private static HsmCameraController instance = null;
  private final boolean hasNoCamera = false;
  private static Context appContext;
  private static CameraPreviewV2 previewViewV2; //Camera2 preview
  private static CameraPreview previewViewV1; //Legacy preview
  private static boolean useLegacyCamera = false;
  private static boolean useUsbCamera = false;

  private static LegacyCameraController cameraV1; //Legacy camera

  private static Camera2Manager cameraV2; //Camera2 camera

  private static Class usbManagerClass;
  private static Object usbManager; //USB camera manager

  private static Class previewLayerClass;
  private static Object previewLayer; //USB camera preview layer

  /**
   * Class constructor
   */
  private HsmCameraController(Context con) {
    // appContext is static and is set only by the first getInstance call.
    appContext = con;
    if (useUsbCamera) {
      // The USB classes are loaded by name. If loading fails, the fields stay null and later
      // reflective calls throw inside their try blocks, where the error is only logged.
      try {
        usbManagerClass = Class.forName("com.honeywell.swiftusbcamera.usbcamera2.USB_Camera_2_Manager");
        Constructor constructor = usbManagerClass.getConstructor(Context.class);
        usbManager = constructor.newInstance(con);
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } else {
      if (useLegacyCamera) {
        cameraV1 = LegacyCameraController.getInstance(con);
      } else {
        cameraV2 = Camera2Manager.getInstance(con);
      }
    }
  }

  /**
   * Creates singleton instances of the helper
   */
  public static HsmCameraController getInstance(Context con) {
    // Not synchronized; after the first call the given context is ignored.
    if (instance == null) {
      instance = new HsmCameraController(con);
    }
    return instance;
  }

  /**
   * Closes the camera
   */
  public void closeCamera() {
    if (useUsbCamera) {
      try {
        Method method = usbManagerClass.getMethod("closeCamera");
        method.invoke(usbManager);
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } else {
      // The legacy backend has no close step here.
      if (!hasNoCamera && !useLegacyCamera) {
        DebugLog.log("CAM", "Stopping preview of camera");
        cameraV2.closeCamera();
      }
    }
  }

  /**
   * Changes the active sensor
   *
   * @param sensor - front/rear facing camera mode
   */
  public void setActiveCamera(ActiveCamera sensor) {
    try {
      DebugLog.trace();
      // The legacy controller takes priority whenever it exists. Camera2 is switched only when its
      // facing differs from the requested one, so no reopen happens otherwise.
      if (cameraV1 != null) {
        cameraV1.setFrontFacing(sensor == ActiveCamera.FRONT_FACING);
      } else {
        if ((cameraV2 != null) && (!hasNoCamera) && (!useLegacyCamera)) {
          if (cameraV2.frontFacing && sensor.equals(ActiveCamera.REAR_FACING)) {
            //Camera is front facing. Switch it
            cameraV2.switchCamera(false);
          }
          if (!cameraV2.frontFacing && sensor.equals(ActiveCamera.FRONT_FACING)) {
            //Camera is rear facing. Switch it
            cameraV2.switchCamera(true);
          }
        }
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Sets the decode callback for the decode component
   *
   * @param callback - the callback listener
   */
  public void setDecodeCallback(DecodeCallback callback) {
    // Only Camera2 receives the callback; the other backends ignore it.
    if (!hasNoCamera && !useLegacyCamera && !useUsbCamera) {
      cameraV2.setCaptureListener(callback); //Listens for the results
    }
  }

  /**
   * Attaches the preview (UI) to the given view.
   *
   * @param view   - a preview will be added to this view
   * @param params - the layout parameters for this preview
   */
  public void attachPreview(HSMDecodeComponent view, FrameLayout.LayoutParams params) {
    if (useUsbCamera) {
      try {
        DebugLog.log("hsm jni", "calling USB_Camera_2_PreviewLayer");
        // Creates the USB preview layer. setScanning and releaseSurface on USB need this to have
        // run first.
        previewLayerClass = Class.forName("com.honeywell.swiftusbcamera.usbcamera2.USB_Camera_2_PreviewLayer");
        Constructor constructor = previewLayerClass.getConstructor(HSMDecodeComponent.class);
        previewLayer = constructor.newInstance(view);
        // Sets the caller's params object to centered gravity.
        params.gravity = Gravity.CENTER;
        view.addView((View) previewLayer, params);
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } else {
      if ((hasNoCamera) || (useLegacyCamera)) {
        // The preview is kept in a static field that setScanning uses later.
        view.addView(previewViewV1 = new CameraPreview(appContext), params);
      } else {
        view.addView(previewViewV2 = new CameraPreviewV2(appContext), params);
      }
    }
  }

  /**
   * Starts or stops scanning.
   *
   * @param start - set to true if processing should continue.
   */
  public void setScanning(Boolean start) {
    // start is unboxed before any try block, so a null start throws NullPointerException.
    if (useUsbCamera) {
      if (start) {
        try {
          Method method = previewLayerClass.getMethod("startScanning");
          method.invoke(previewLayer);
        } catch (Exception e) {
          DebugLog.logException(e);
        }
      } else {
        try {
          Method method = previewLayerClass.getMethod("stopScanning");
          method.invoke(previewLayer);
        } catch (Exception e) {
          DebugLog.logException(e);
        }
      }
    } else {
      if ((hasNoCamera) || (useLegacyCamera)) {
        if (start) {
          previewViewV1.startScanning();
        } else {
          previewViewV1.stopScanning();
        }
      } else {
        if (start) {
          previewViewV2.startScanning();
        } else {
          previewViewV2.stopScanning();
        }
      }
    }
  }

  /**
   * Toggles the state of the torch
   *
   * @param state - True to turn the flash on
   */
  public void setTorch(boolean state) {
    // Legacy turns on torch mode; Camera2 uses its flash setting.
    if ((hasNoCamera) || (useLegacyCamera)) {
      cameraV1.setTorch(state);
    } else {
      cameraV2.setFlashEnabled(state);
    }
  }

  /**
   * Releases the preview surface.
   */
  public void releaseSurface() {
    if (useUsbCamera) {
      try {
        Method method = previewLayerClass.getMethod("destroySurface");
        method.invoke(previewLayer);
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } else {
      if (!hasNoCamera && !useLegacyCamera) {
        previewViewV2.destroySurface();
      }
    }
  }

  /**
   * Turns the illumination on/off.
   *
   * @param start - turns on/off if selected
   */
  public void setIlluminationEnabled(boolean start) {
    // On USB, illumination goes through IlluminationController rather than the camera. Camera2
    // maps it to continuous mode. The legacy controller ignores it.
    if (useUsbCamera) {
      IlluminationController illuminationHelper = IlluminationController.getInstance(appContext);
      illuminationHelper.setIllumination(start);
    } else {
      if (cameraV1 == null) {
        if ((cameraV2 != null) && (!hasNoCamera) && (!useLegacyCamera)) {
          cameraV2.setContinuousMode(start);
        }
      }
    }
  }

  /**
   * Retrieves the current state of the flash
   */
  public boolean isTorchOn() {
    if (useUsbCamera) {
      // The USB backend does not track the torch.
      return false;
    } else {
      if ((hasNoCamera) || (useLegacyCamera)) {
        return cameraV1.isTorchOn();
      } else {
        return cameraV2.getFlashEnabled();
      }
    }
  }

  /**
   * Cancel the current preview and don't take a picture
   */
  public void stopPreview2() {
    if (useUsbCamera) {
      try {
        Method method = usbManagerClass.getMethod("stopPreview");
        method.invoke(usbManager);
      } catch (Exception e) {
        DebugLog.logException(e);
      }
    } else {
      if ((hasNoCamera) || (useLegacyCamera)) {
        cameraV1.getCamera().stopPreview();
      } else {
        cameraV2.abortPreview();
      }
    }
  }
}
