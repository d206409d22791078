/*
 * Holds the camera layout id as a public, reassignable static int.
 */
package ly.img.android.pesdk.ui.camera;

public final class CameraLayout {
  public static int cameraLayout = 2131558507;
}
