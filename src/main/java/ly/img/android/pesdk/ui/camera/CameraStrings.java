/*
 * Holds the camera title and label ids as public static ints that are not final.
 */
package ly.img.android.pesdk.ui.camera;

public final class CameraStrings {
  public static int cameraTitle = 2131952326;
  public static int cameraPhotoLabel = 2131952327;
  public static int cameraVideoLabel = 2131952328;
  public static int cameraSettingsLabel = 2131952479;
}
