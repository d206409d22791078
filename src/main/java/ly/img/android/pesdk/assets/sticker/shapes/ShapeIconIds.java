/*
 * Holds twenty mutable public static int fields, shapeIcon1 to shapeIcon20, whose values rise by
 * exactly one from each field to the next.
 */
package ly.img.android.pesdk.assets.sticker.shapes;

public final class ShapeIconIds {
  /**
   * These fields are not final, so any code can reassign them, and readers see whatever value was
   * last stored.
   */
  public static int shapeIcon1 = 2131231772;
  public static int shapeIcon2 = 2131231773;
  public static int shapeIcon3 = 2131231774;
  public static int shapeIcon4 = 2131231775;
  public static int shapeIcon5 = 2131231776;
  public static int shapeIcon6 = 2131231777;
  public static int shapeIcon7 = 2131231778;
  public static int shapeIcon8 = 2131231779;
  public static int shapeIcon9 = 2131231780;
  public static int shapeIcon10 = 2131231781;
  public static int shapeIcon11 = 2131231782;
  public static int shapeIcon12 = 2131231783;
  public static int shapeIcon13 = 2131231784;
  public static int shapeIcon14 = 2131231785;
  public static int shapeIcon15 = 2131231786;
  public static int shapeIcon16 = 2131231787;
  public static int shapeIcon17 = 2131231788;
  public static int shapeIcon18 = 2131231789;
  public static int shapeIcon19 = 2131231790;
  public static int shapeIcon20 = 2131231791;
}
