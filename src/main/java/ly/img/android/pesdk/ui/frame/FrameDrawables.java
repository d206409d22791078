/*
 * Holds the frame icon id as a public, reassignable static int.
 */
package ly.img.android.pesdk.ui.frame;

public final class FrameDrawables {
  public static int frameIcon = 2131231485;
}
