/*
 * Holds twenty-one mutable public static int fields, shapeLabel1 to shapeLabel21; shapeLabel2
 * through shapeLabel21 rise by one each.
 */
package ly.img.android.pesdk.assets.sticker.shapes;

public final class ShapeLabelIds {
  /**
   * This value lies outside the run that the other twenty fields form, so no field can be computed
   * from shapeLabel1 plus an offset.
   */
  public static int shapeLabel1 = 2131951980;
  public static int shapeLabel2 = 2131952039;
  public static int shapeLabel3 = 2131952040;
  public static int shapeLabel4 = 2131952041;
  public static int shapeLabel5 = 2131952042;
  public static int shapeLabel6 = 2131952043;
  public static int shapeLabel7 = 2131952044;
  public static int shapeLabel8 = 2131952045;
  public static int shapeLabel9 = 2131952046;
  public static int shapeLabel10 = 2131952047;
  public static int shapeLabel11 = 2131952048;
  public static int shapeLabel12 = 2131952049;
  public static int shapeLabel13 = 2131952050;
  public static int shapeLabel14 = 2131952051;
  public static int shapeLabel15 = 2131952052;
  public static int shapeLabel16 = 2131952053;
  public static int shapeLabel17 = 2131952054;
  public static int shapeLabel18 = 2131952055;
  public static int shapeLabel19 = 2131952056;
  public static int shapeLabel20 = 2131952057;
  public static int shapeLabel21 = 2131952058;
}
