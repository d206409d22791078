/*
 * Holds the focus tool's title and label ids; the six mode and action labels are literal ints, and
 * the Gaussian label is read from the R string class.
 */
package ly.img.android.pesdk.ui.focus;

public final class FocusStrings {
  public static int focusTitle = 2131952462;
  public static int focusLinearLabel = 2131952463;
  public static int focusRadialLabel = 2131952464;
  public static int focusMirrorLabel = 2131952465;
  public static int focusCancelLabel = 2131952466;
  public static int focusApplyLabel = 2131952467;
  /**
   * Names the tool panels and items read.
   */
  public static int focusGaussianLabel = com.alrolio.R.string.imgly_focus_focus_gaussian_label;
}
