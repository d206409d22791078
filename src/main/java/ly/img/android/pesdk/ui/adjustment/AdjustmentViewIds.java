/*
 * View ids of the adjustment tool's quick menu and its options line seek bar.
 */
package ly.img.android.pesdk.ui.adjustment;

/**
 * Views of the adjustment tool's layout.
 */
public final class AdjustmentViewIds {
  public static int adjustment_quick_menu = com.alrolio.R.id.imgly_adjustment_quick_menu;
  public static int adjustment_options_line_seekbar = com.alrolio.R.id.imgly_adjustment_options_line_seekbar;
}
