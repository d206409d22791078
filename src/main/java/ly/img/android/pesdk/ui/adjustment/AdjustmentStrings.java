/*
 * Maps each adjustment option mode from 3 to 15 to a string resource id for its title, one static
 * field per mode. The fields are not final, so code may replace them at run time.
 */
package ly.img.android.pesdk.ui.adjustment;

/**
 * Titles of the adjustment options (by option mode).
 */
public final class AdjustmentStrings {
  /**
   * The mode numbers match AdjustmentDrawables field for field, so one option mode gives both its
   * title here and its icon there.
   */
  public static int option3Title = com.alrolio.R.string.imgly_adjustment_option3_title;
  public static int option4Title = com.alrolio.R.string.imgly_adjustment_option4_title;
  public static int option5Title = com.alrolio.R.string.imgly_adjustment_option5_title;
  public static int option6Title = com.alrolio.R.string.imgly_adjustment_option6_title;
  public static int option7Title = com.alrolio.R.string.imgly_adjustment_option7_title;
  public static int option8Title = com.alrolio.R.string.imgly_adjustment_option8_title;
  public static int option9Title = com.alrolio.R.string.imgly_adjustment_option9_title;
  public static int option10Title = com.alrolio.R.string.imgly_adjustment_option10_title;
  public static int option11Title = com.alrolio.R.string.imgly_adjustment_option11_title;
  public static int option12Title = com.alrolio.R.string.imgly_adjustment_option12_title;
  public static int option13Title = com.alrolio.R.string.imgly_adjustment_option13_title;
  public static int option14Title = com.alrolio.R.string.imgly_adjustment_option14_title;
  public static int option15Title = com.alrolio.R.string.imgly_adjustment_option15_title;
}
