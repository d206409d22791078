/*
 * Holds focus icon ids as public static ints; the first five are literal numbers, while the rest
 * are read from the generated R drawable class when this class is initialized.
 */
package ly.img.android.pesdk.ui.focus;

public final class FocusDrawables {
  public static int focusFreeIcon = 2131231470;
  public static int focusCenterIcon = 2131231473;
  public static int focusTiltIcon = 2131231476;
  public static int focusTopIcon = 2131231479;
  public static int focusBottomIcon = 2131231482;
  /**
   * Names the tool panels and items read.
   */
  public static int focusGaussianIcon = com.alrolio.R.drawable.imgly_focus_focus_gaussian_icon;
  /**
   * Like focusGaussianIcon above, resolved through the R class rather than written as a fixed
   * number.
   */
  public static int focusLinearIcon = com.alrolio.R.drawable.imgly_focus_focus_linear_icon;
  public static int focusMirroredIcon = com.alrolio.R.drawable.imgly_focus_focus_mirrored_icon;
  public static int focusNoneIcon = com.alrolio.R.drawable.imgly_focus_focus_none_icon;
  public static int focusRadialIcon = com.alrolio.R.drawable.imgly_focus_focus_radial_icon;
}
