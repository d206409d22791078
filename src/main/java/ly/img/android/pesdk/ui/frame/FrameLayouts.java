/*
 * Holds the frame item, list, grid and panel layout ids as public, non-final static ints.
 */
package ly.img.android.pesdk.ui.frame;

public final class FrameLayouts {
  public static int frameItemLayout = 2131558522;
  public static int frameListLayout = 2131558523;
  public static int frameGridLayout = 2131558542;
  public static int framePanelLayout = 2131558543;
}
