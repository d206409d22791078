/*
 * Holds the frame tool's view ids as public static ints, none of them final.
 */
package ly.img.android.pesdk.ui.frame;

public final class FrameIds {
  public static int frameListView = 2131362071;
  public static int frameStyleView = 2131362307;
  public static int frameTitleView = 2131362330;
  public static int frameRecycler = 2131362572;
  public static int frameToolbar = 2131362628;
}
