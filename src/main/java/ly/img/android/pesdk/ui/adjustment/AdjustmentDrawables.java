/*
 * Maps each adjustment option mode from 3 to 15 to a drawable resource id from the app's R class,
 * one static field per mode. The fields are not final, so code may assign other drawables to them
 * at run time.
 */
package ly.img.android.pesdk.ui.adjustment;

/**
 * Icons of the adjustment options (by option mode).
 */
public final class AdjustmentDrawables {
  /**
   * Numbering starts at 3 and runs without gaps to 15, which gives thirteen icons. Each field's
   * number matches the number in its resource name, and the same mode numbers are used in
   * AdjustmentStrings.
   */
  public static int option3Icon = com.alrolio.R.drawable.imgly_adjustment_option3_icon;
  public static int option4Icon = com.alrolio.R.drawable.imgly_adjustment_option4_icon;
  public static int option5Icon = com.alrolio.R.drawable.imgly_adjustment_option5_icon;
  public static int option6Icon = com.alrolio.R.drawable.imgly_adjustment_option6_icon;
  public static int option7Icon = com.alrolio.R.drawable.imgly_adjustment_option7_icon;
  public static int option8Icon = com.alrolio.R.drawable.imgly_adjustment_option8_icon;
  public static int option9Icon = com.alrolio.R.drawable.imgly_adjustment_option9_icon;
  public static int option10Icon = com.alrolio.R.drawable.imgly_adjustment_option10_icon;
  public static int option11Icon = com.alrolio.R.drawable.imgly_adjustment_option11_icon;
  public static int option12Icon = com.alrolio.R.drawable.imgly_adjustment_option12_icon;
  public static int option13Icon = com.alrolio.R.drawable.imgly_adjustment_option13_icon;
  public static int option14Icon = com.alrolio.R.drawable.imgly_adjustment_option14_icon;
  public static int option15Icon = com.alrolio.R.drawable.imgly_adjustment_option15_icon;
}
