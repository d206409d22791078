/*
 * Holds the camera screen's view ids as public, non-final static ints.
 */
package ly.img.android.pesdk.ui.camera;

public final class CameraIds {
  public static int cameraCaptureButton = 2131362000;
  public static int cameraSwitchButton = 2131362215;
  public static int cameraFlashButton = 2131362233;
  public static int cameraPreview = 2131362249;
  public static int cameraGridToggle = 2131362250;
  public static int cameraTimerButton = 2131362251;
  public static int cameraShutterBar = 2131362268;
  public static int cameraRecordButton = 2131362286;
  public static int cameraZoomBar = 2131362600;
  /**
   * Same value as BrushIds.brushList, FilterIds.filterToolbar, FocusIds.focusButton and
   * FrameIds.frameToolbar, so a lookup by this value cannot tell these fields apart.
   */
  public static int cameraBottomBar = 2131362628;
  public static int cameraTopBar = 2131362645;
  public static int cameraFocusView = 2131362646;
  public static int cameraOverlayView = 2131362715;
}
