/*
 * Holds the camera icon ids as public static ints, which are not final and can be reassigned.
 */
package ly.img.android.pesdk.ui.camera;

public final class CameraDrawables {
  public static int cameraCaptureIcon = 2131231360;
  public static int cameraFlashIcon = 2131231407;
  public static int cameraSwitchIcon = 2131231409;
  public static int cameraGridIcon = 2131231564;
}
