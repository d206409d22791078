package camera.legacy;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.honeywell.barcode.FrameData;
import com.honeywell.misc.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton around android.hardware.Camera. It keeps two parameter sets, autoParameters for front
 * facing and manualParameters for rear, so that each facing can get its own settings back after a
 * reopen.
 */
public class LegacyCameraController {

  private static int maxBuffers = 8;
  private static LegacyCameraController instance = null;
  /**
   * 1920*1080*3/2 = 3,110,400 bytes: one 12-bit-per-pixel NV21 frame at 1920x1080.
   */
  public byte[] frameBuffer = new byte[1920 * 1080 * 3 / 2];
  public boolean previewEnabled = true;
  public boolean closeFocus = false;
  public boolean isBusy = false;
  private Context context;
  private Boolean frontFacing = false;
  private Boolean cameraOpen = false;
  private Boolean torchOn = false;
  private int currentCameraId = -1;
  private int rearCameraId = -1;
  private int frontCameraId = -1;
  private Camera.Size previewSize = null;
  private Camera camera;
  private Camera.Parameters autoParameters;
  private Camera.Parameters manualParameters;
  private Camera.PictureCallback pictureCallback = null;
  private boolean parametersInitialized = false;
  private FrameData previewBuffer = new FrameData();
  private FrameData callbackBuffer = new FrameData();

  private LegacyCameraController(Context con) {
    DebugLog.trace();
    context = con;
    openCamera();
  }

  /**
   * Example: front sensor at 270 with rotation 90 gives (270+90)%360 = 0, mirrored to (360-0)%360
   * = 0. Rear sensor at 90 with rotation 270 gives (90-270+360)%360 = 180. Returns -1 if the
   * lookup throws.
   */
  private int getCameraOrientation(int cameraId, int rotation) {
    try {
      android.hardware.Camera.CameraInfo info =
        new android.hardware.Camera.CameraInfo();
      android.hardware.Camera.getCameraInfo(cameraId, info);

      int degrees = rotation;
      int result = 0;
      if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        result = (info.orientation + degrees) % 360;
        result = (360 - result) % 360;  // compensate the mirror
      } else {  // back-facing
        result = (info.orientation - degrees + 360) % 360;
      }
      return result;
    } catch (Exception e) {
      DebugLog.logException(e);
    }
    return -1;
  }

  /**
   * Retrieves the singleton helper instance
   *
   * @param con - the application's context
   */
  public static LegacyCameraController getInstance(Context con) {
    if (instance == null) {
      instance = new LegacyCameraController(con);
    }
    return instance;
  }

  /**
   * Applies the stored parameters for the active camera
   */
  private void applyParameters() {
    // Re-applies the set stored for the current facing; nothing is applied if that set was never
    // captured.
    try {
      if (frontFacing) {
        if (autoParameters != null) {
          camera.setParameters(autoParameters);
        }
      } else {
        if (manualParameters != null) {
          camera.setParameters(manualParameters);
        }
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Sets the focus area if the camera supports focus areas
   */
  private void setFocusArea(Camera.Parameters p) {
    try {
      if (p.getMaxNumFocusAreas() > 0) {
        List<Camera.Area> focusArea = new ArrayList<Camera.Area>();
        // Area coordinates span -1000..1000, so this is the central third of the frame on each
        // axis. Weight 1000 is the maximum.
        Rect rect = new Rect(-333, -333, 333, 333);
        focusArea.add(new Camera.Area(rect, 1000));
        p.setFocusAreas(focusArea);
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Set min/max fps range
   */
  private void setBestFpsRange(Camera.Parameters p) {
    try {
      // Android sorts this list from small to large, so the last entry has the highest max fps. An
      // empty list throws inside the try and leaves the range unchanged.
      List<int[]> fps = p.getSupportedPreviewFpsRange();
      if (fps != null) {
        int t[] = fps.get(fps.size() - 1);
        p.setPreviewFpsRange(t[0], t[1]);
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Get front and rear facing camera ids
   */
  private void findCameraIds() {
    // If several cameras share a facing, the highest index wins. An id stays at its previous
    // value, initially -1, when no camera has that facing.
    try {
      int numberOfCameras = Camera.getNumberOfCameras();
      for (int i = 0; i < numberOfCameras; i++) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(i, info);
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
          frontCameraId = i;
        } else if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
          rearCameraId = i;
        }
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Find the front facing camera
   */
  private Boolean openFrontCamera() {
    // Opens the first front camera found, not frontCameraId. Returns false when there is none or
    // when open throws.
    try {
      int numberOfCameras = Camera.getNumberOfCameras();
      for (int i = 0; i < numberOfCameras; i++) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(i, info);
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
          camera = Camera.open(i);
          currentCameraId = i;
          return true;
        }
      }
      return false;
    } catch (Exception e) {
      DebugLog.logException(e);
    }
    return false;
  }

  /**
   * Updates parameters for the given mode (front or rear)
   */
  private void refreshParameters() {
    // Captures the live parameters, including runtime changes such as the torch, into the slot for
    // the current facing before release.
    try {
      //Refresh stale parameters with the current ones
      if (camera != null) {
        if (frontFacing) {
          autoParameters = camera.getParameters();
        } else {
          manualParameters = camera.getParameters();
        }
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Configures the camera
   */
  private void configureCamera() {
    DebugLog.trace();
    try {
      Camera.Parameters p = camera.getParameters();

      String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
      // For devices whose model name contains "glass", takes the first listed preview size and a
      // fixed range of 30000, which means 30 fps in thousandths.
      if (model.contains("glass")) {
        DebugLog.info("Google Glass Detected!");
        List<Camera.Size> sizes = p.getSupportedPreviewSizes();
        Camera.Size size = sizes.get(0);
        p.setPreviewSize(size.width, size.height);
        previewSize = size;
        p.setPreviewFpsRange(30000, 30000);
      } else {
        //Choose the closest match to the screen resolution
        Camera.Size size = chooseBestPreviewSize();
        p.setPreviewSize(size.width, size.height);
        DebugLog.info("Preview: " + String.valueOf(size.width) + "x" + String.valueOf(size.height));
        previewSize = size;
        setBestFpsRange(p);

        //Use ISO 800 if the camera offers it
        String iso = p.get("iso-values");

        // A missing "iso-values" key gives null and leaves ISO unchanged. Matches "800" or
        // "ISO800" in any case.
        if (iso != null) {
          String[] values = iso.split(",");
          if (values != null && values.length > 0) {
            for (String s : values) {
              if (s.equals("800") || s.toUpperCase().equals("ISO800")) {
                p.set("iso", s);
                break;
              }
            }
          }
        }
      }

      setFocusArea(p);

      //Set the proper focus mode
      List<String> modes = p.getSupportedFocusModes();

      if (modes != null) {
        // Macro is preferred over auto; closeFocus is set in both cases.
        if (modes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
          p.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
          closeFocus = true;
        } else if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
          p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
          closeFocus = true;
        }
      }

      //Selects the NV21 preview format when supported
      List<Integer> format = p.getSupportedPreviewFormats();
      if (format != null) {
        if (format.contains(ImageFormat.NV21)) {
          p.setPreviewFormat(ImageFormat.NV21);
        }
      }

      if (p.isZoomSupported()) {
        // Zoom 0 is the widest view.
        p.setZoom(0);
      }

      List<Camera.Size> pictSizes = p.getSupportedPictureSizes();
      if (pictSizes != null) {
        if (pictSizes.size() > 0) {
          // Uses the first listed picture size; the order is device-defined.
          Camera.Size pictSize = p.getSupportedPictureSizes().get(0);
          p.setPictureSize(pictSize.width, pictSize.height);
          DebugLog.info("Picture: " + String.valueOf(pictSize.width) + "x" + String.valueOf(pictSize.height));
        }
      }

      p.setJpegQuality(100);

      // The set is stored before setParameters, so it is kept even if that call throws.
      if (frontFacing) {
        autoParameters = p;
      } else {
        manualParameters = p;
      }

      camera.setParameters(p);


    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Changes the UI orientation by the given rotation
   */
  public void setDisplayOrientation(int rotation) {
    DebugLog.trace();


    // Maps Surface.ROTATION_* constants to degrees; unknown values act as 0.
    switch (rotation) {
      case Surface.ROTATION_0:
        rotation = 0;
        break;
      case Surface.ROTATION_90:
        rotation = 90;
        break;
      case Surface.ROTATION_180:
        rotation = 180;
        break;
      case Surface.ROTATION_270:
        rotation = 270;
        break;
      default:
        rotation = 0;
        break;
    }

    try {
      rotation = getCameraOrientation(currentCameraId, rotation);
      camera.setDisplayOrientation(rotation);
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Sets up the picture callback
   *
   * @param pic - a listener dedicated to handling picture events
   */
  public void setPictureCallback(Camera.PictureCallback pic) {
    DebugLog.trace();
    pictureCallback = pic;
  }

  /**
   * Sets the currently active camera if the phone has
   * both front and rear facing cameras
   */
  public void setFrontFacing(Boolean state) {
    DebugLog.trace();
    //If the choice has changed, we need to restart the camera
    if (state && !frontFacing) {
      releaseCamera();
      frontFacing = true;
      openCamera();
    } else if (!state && frontFacing) {
      releaseCamera();
      frontFacing = false;
      openCamera();
    }
  }

  /**
   * Turns the torch on or off
   */
  public void setTorch(boolean state) {
    DebugLog.trace();
    try {
      Camera.Parameters p = camera.getParameters();
      // Prefers torch mode and falls back to flash-on. With a null mode list, torchOn is left as
      // it was. Turning off does not check for support.
      if (state) {
        List<String> modes = p.getSupportedFlashModes();
        if (modes != null) {
          if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            torchOn = true;
          } else if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            torchOn = true;
          } else {
            torchOn = false;
          }
        }
      } else {
        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        torchOn = false;
      }
      camera.setParameters(p);
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Stores the callback buffer
   */
  public void setCallbackBuffer(byte[] buffer, int frameID, int width, int height) {
    // Stores the array reference, not a copy.
    callbackBuffer.data = buffer;
    callbackBuffer.frameId = frameID;
    callbackBuffer.width = width;
    callbackBuffer.height = height;
  }

  /**
   * Turns the camera off
   */
  public void releaseCamera() {
    DebugLog.trace();
    try {
      refreshParameters();
      // The field keeps the released camera; clearing cameraOpen is what lets openCamera run
      // again.
      if (camera != null) {
        camera.release();
        cameraOpen = false;
      }
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Stores the latest preview frame
   */
  public void setPreviewBuffer(byte[] data, int frameID, int width, int height) {
    previewBuffer.data = data;
    previewBuffer.frameId = frameID;
    previewBuffer.width = width;
    previewBuffer.height = height;
  }

  /**
   * Retrieves the current camera instance
   */
  public Camera getCamera() {
    return camera;
  }

  /**
   * Returns the max number of image buffers that can
   * be queued up for processing
   */
  public int getMaxBuffers() {
    return maxBuffers;
  }

  /**
   * Does a reasonable job at picking the preview resolution
   */
  public Camera.Size chooseBestPreviewSize() {
    DebugLog.trace();
    // Falls back to the first supported size when nothing qualifies or there is no window manager.
    // Example: on a 1920x1080 screen the ratio is 1.78. 1280x720 has 921,600 pixels and diff
    // 78,400, so it beats 640x480 with diff 692,800.
    List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();

    //Default to the first supported size
    Camera.Size bestSize = sizes.get(0);

    //Screen size
    Point requestedSize = null;

    try {
      WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = null;

      //Access it through the manager
      if (manager != null) {
        display = manager.getDefaultDisplay();
        int width = Math.max(display.getWidth(), display.getHeight());
        int height = Math.min(display.getWidth(), display.getHeight());

        //We want landscape dimensions
        requestedSize = new Point(width, height);

        float phoneAspectRatio = ((float) requestedSize.x) / requestedSize.y;
        int bestInitialDiff = Integer.MAX_VALUE;

        float delta = 0.4f;
        int minPixels = 400 * 768, maxPixels = 1920 * 1080;

        for (Camera.Size s : sizes) {
          int w = s.width;
          int h = s.height;
          float cameraAspectRatio = ((float) w) / ((float) h);
          int currentPixels = w * h;
          // initialDiff < 78,400 drops anything above 921,600 pixels; 1280x720 sits exactly on the
          // limit and passes.
          int initialDiff = 1000000 - currentPixels; //try for a mid size resolution

          //check if the aspect ratio is similar to the phone's
          if (Math.abs(phoneAspectRatio - cameraAspectRatio) > delta ||
            initialDiff < 280 * 280) //too small
            continue;

          //The resolution must fall in our min and max range
          if (currentPixels > maxPixels || currentPixels < minPixels)
            continue;

          // Keeps the size whose pixel count is nearest 1,000,000.
          if (Math.abs(initialDiff) < bestInitialDiff) {
            bestInitialDiff = Math.abs(initialDiff);
            bestSize = s;
          }
        }
      }

    } catch (Exception e) {
      DebugLog.logException(e);
    }

    return bestSize;
  }

  /**
   * A flag indicating if the camera is open
   */
  public Boolean isCameraOpen() {
    return cameraOpen;
  }

  /**
   * Returns whether the torch is on
   */
  public boolean isTorchOn() {
    DebugLog.trace();
    return torchOn;
  }

  /**
   * Cancels the current autofocus operation
   */
  public void resetAutoFocus() {
    // Switches to a fixed or continuous mode and then back to the saved mode. A null mode list
    // throws and is logged.
    try {
      camera.cancelAutoFocus();
      Camera.Parameters p = camera.getParameters();
      String mode = p.getFocusMode();

      //Get the supported focus types
      List<String> modes = p.getSupportedFocusModes();
      if (modes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
      } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
      } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
        p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
      }
      camera.setParameters(p);
      p.setFocusMode(mode); //Always refocus
      camera.setParameters(p);
    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Try to open the camera.
   * <p/>
   * Depending on the state of the device, this call might fail
   * because the resource has been locked by another process
   * or isn't available
   */
  public void openCamera() {
    DebugLog.trace();
    try {
      // When both facings exist, the current frontFacing choice is kept. With no camera at all, it
      // returns without marking the camera open.
      if (cameraOpen) //Already open
        return;

      findCameraIds();

      if (frontCameraId >= 0 && rearCameraId == -1) //front only
        frontFacing = true;
      else if (frontCameraId == -1 && rearCameraId >= 0) //rear only
        frontFacing = false;
      else if (frontCameraId == -1 && rearCameraId == -1)
        return;

      //Try to open the front facing camera
      Boolean frontOpened = false;
      if (frontFacing)
        frontOpened = openFrontCamera();

      //Try to open rear if previous open failed
      if (!frontOpened) {
        int count = 0;
        boolean rearOpened = false;
        // Up to 10 attempts one second apart, blocking the calling thread for about 10 s at worst.
        while (count++ < 10) {
          try {
            DebugLog.info("Opening camera");
            camera = Camera.open();
            rearOpened = camera != null;

          } catch (Exception e) {
            DebugLog.log("HSMLog", "Camera Open Fails = " + count);

            Thread.sleep(1000);
            continue;
          }
          break;
        }
        if (!rearOpened)
          return;
        // The first rear-facing id, which Camera.open() uses, is recorded for this path and used
        // by setDisplayOrientation.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
          Camera.CameraInfo info = new Camera.CameraInfo();
          Camera.getCameraInfo(i, info);
          if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            currentCameraId = i;
        }
      }

      cameraOpen = true;

      // The first open of each facing configures and captures parameters; later opens re-apply
      // the stored set instead.
      if (!parametersInitialized || (frontFacing ? autoParameters : manualParameters) == null) {
        configureCamera();
        parametersInitialized = true;
      } else
        applyParameters();

    } catch (Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Restarts the camera
   */
  public void restartCamera() {
    DebugLog.trace();
    releaseCamera();
    openCamera();
  }
}
