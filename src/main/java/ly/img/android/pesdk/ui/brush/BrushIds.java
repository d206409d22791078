/*
 * Holds brush view ids as public static ints that are not final.
 */
package ly.img.android.pesdk.ui.brush;

public final class BrushIds {
  public static int brushSizeSlider = 2131361979;
  public static int brushColorButton = 2131361980;
  public static int brushToolbar = 2131362572;
  public static int brushList = 2131362628;
}
